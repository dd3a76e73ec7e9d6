/*
 * An activity whose onCreate only defers to the superclass and whose initUi, initData and click
 * hooks have empty bodies, so it adds no behaviour of its own.
 */
package com.torlaria.gs.activity;

import android.os.Bundle;
import android.view.View;

import com.torlaria.android.framework.AbstractActivity;

public class LikeListActivity extends AbstractActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void initUi() {
		
	}

	@Override
	protected void initData(Bundle extras) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
}
