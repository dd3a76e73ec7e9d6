/*
 * Logs the action of each broadcast it receives; for the connectivity-change action, the check
 * matches but nothing further is done.
 */
package com.torlaria.gs.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	String TAG = NetworkConnectChangedReceiver.class.getSimpleName(); 
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(TAG, "network action " + intent.getAction());
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
		}
	}

}
