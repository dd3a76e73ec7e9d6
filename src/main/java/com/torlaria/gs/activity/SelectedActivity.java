/*
 * Shows a titled list screen whose pull-to-refresh view gets this activity and a new
 * MainServiceImpl through initSelected. The shared header layout is reused: its arrow and search
 * button are hidden, the menu slot shows a back icon, and a tap on that button closes the screen.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.service.MainService;
import com.torlaria.gs.service.impl.MainServiceImpl;
import com.torlaria.gs.view.refreshview.WorkTabPullToRefreshView;

public class SelectedActivity extends Activity implements View.OnClickListener{
	
	public static final String SP_SORT_NAME = "sp_selected_sort_name";
	private WorkTabPullToRefreshView selected;
	private MainService mainService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selected_activity);
		mainService=new MainServiceImpl();
		findViewById(R.id.arrow).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		((TextView)findViewById(R.id.my_title)).setText(getResources().getString(R.string.selected_title));
		selected=(WorkTabPullToRefreshView)findViewById(R.id.selectedlist);
		// The service is created before this call because initSelected receives it.
		selected.initSelected(this, mainService);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu button acts as back here, so it only finishes this screen.
		case R.id.btn_menu:
			finish();
			break;

		default:
			break;
		}
	}

}
