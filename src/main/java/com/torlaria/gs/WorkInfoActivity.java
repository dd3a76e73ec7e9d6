/*
 * A plain screen that shows the activity_work_info layout and inflates the work_info options menu.
 * It has no state or logic of its own.
 */
package com.torlaria.gs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class WorkInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_info);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.work_info, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}
	
}
