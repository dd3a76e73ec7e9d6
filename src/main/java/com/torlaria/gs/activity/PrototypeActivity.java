/*
 * Every create-flow screen registers itself under TYPE_CREATE once, in onCreate, after the base
 * setup has run.
 */
package com.torlaria.gs.activity;

import android.os.Bundle;

import com.torlaria.gs.app.ActivityStackManager;

/**
 * Base of the create-flow screens; each registers itself in the create group of
 * ActivityStackManager.
 */
public class PrototypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.addActivity(this, ActivityStackManager.TYPE_CREATE);
	}
}
