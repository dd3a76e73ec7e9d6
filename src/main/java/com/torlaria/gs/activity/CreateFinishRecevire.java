/*
 * Finishes the Activity handed to the constructor whenever any broadcast reaches this receiver;
 * the intent's action and extras are not inspected.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class CreateFinishRecevire extends BroadcastReceiver {

    private static final Log log = LogFactory.getLog(CreateFinishRecevire.class);
	private Activity ctx;
	private boolean delete = false;

	public CreateFinishRecevire(Activity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(log.isDebugEnabled()){
			log.debug("create_activity  finish ");
		}
		// Closes the activity passed to the constructor, not the Context that delivered the
		// broadcast.
		ctx.finish();

	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

}
