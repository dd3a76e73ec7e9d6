/*
 * Full-screen pager that previews chosen step images, passed as a parcelable ImageItem list under
 * "imageItemList". The list is saved with the instance state and read back on restore, and
 * initData skips setup once an adapter and list exist, so it is never built twice. The import
 * button broadcasts a finish action, closes this screen and opens the content editor with the same
 * list. finish() releases the bitmap held by each page view.
 */
package com.torlaria.gs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlaria.android.bean.ImageItem;
import com.torlaria.android.framework.AbstractActivity;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.StepPreviewPagerAdapter;
import com.torlaria.gs.common.Constants;
import com.torlaria.gs.view.ZoomView;

import java.util.ArrayList;

public class StepPreviewActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private StepPreviewPagerAdapter adapter;
	private TextView back;
	private TextView input;
	
	/**
	 * Shows the 1-based index of the current page.
	 */
	private TextView num;
	private ArrayList<ImageItem> imageUrlList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_step_preview);
		
		initUi();
		// Any missing key leaves imageUrlList null, so no adapter is attached and the counters
		// stay unset.
		initData(getIntent().getExtras());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// On restore the early return in initData stops a second adapter when onCreate already
		// built one.
		initData(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("imageItemList", imageUrlList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initUi() {
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		input=(TextView) findViewById(R.id.input);
		input.setOnClickListener(this);
		
		num=(TextView) findViewById(R.id.num);
	}

	@Override
	protected void initData(Bundle bundle) {
		// Both must be set to skip; a null list lets a later bundle try again.
		if(adapter != null&&imageUrlList!=null) {
			return ;
		}
		imageUrlList=bundle.getParcelableArrayList("imageItemList");
		if(imageUrlList!=null){
			adapter = new StepPreviewPagerAdapter(this, imageUrlList);
			viewPager.setAdapter(adapter);
			// Keeps one page on each side alive, which bounds how many bitmaps are held at once.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setOnPageChangeListener(this);
			// With 5 images the button reads "导入(5)" and the counter starts at "1".
			input.setText("导入("+imageUrlList.size()+")");
			num.setText(1+"");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input:
			Intent broadInent = new Intent();
			broadInent.setAction(Constants.BroadcaseAction.Finish_Choise_Step.toString());
			// The broadcast goes out before the editor opens so screens listening for it can close
			// first.
			sendBroadcast(broadInent);  
			finish();
			
			Intent intent=new Intent(StepPreviewActivity.this,CreateContentOneNewActivity.class);
			intent.putParcelableArrayListExtra("imageItemList", imageUrlList);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Page indexes start at 0, so index 2 shows "3".
		num.setText(""+(arg0+1));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		
		// Each pager child is cast to ZoomView, so the adapter's pages must be ZoomView instances.
		int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ZoomView zoomView = (ZoomView) viewPager.getChildAt(i);
            zoomView.releaseBitmap();
        }
	}

}
