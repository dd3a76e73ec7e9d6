/*
 * Lets the user pick up to ten photos from the device's albums in a grid, numbering each pick in
 * selection order, and then either preview them or hand them to the next screen. initData loads
 * the album buckets on a background thread and posts back to the main thread to show the first
 * bucket, while the title bar opens a popup for switching albums. The ordered selection list is
 * shared with the grid adapter and survives recreation through the saved state. finish stops the
 * background pool and hands the grid to a runnable that recycles its bitmaps in onDestroy.
 */
package com.torlaria.gs.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.android.bean.ImageBucket;
import com.torlaria.android.bean.ImageItem;
import com.torlaria.android.framework.AbstractActivity;
import com.torlaria.android.media.image.AlbumHelper;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.PhotoGridViewAdapter;
import com.torlaria.gs.common.Constants;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.AlbumPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择步骤 要记录追加的  一排一排的textView
 */
public class ChoiseStepPhotoActivity extends AbstractActivity {
	
	public static final String TAG = "ChoiseStepPhotoActivity";
	
	private TextView titleText;
	private View titlebar;
	
	private GridView gridView;
	private PhotoGridViewAdapter adapter;
	
	private TextView input;
							
	private AlbumHelper helper;   						// 图片查询助手
	/**
	 * Ordered picks; an item's index plus one is the number drawn on its tile, and this same list
	 * is saved under "imageList" and sent to the preview and import screens.
	 */
	private ArrayList<ImageItem> choiseImageItemList = new ArrayList<ImageItem>(); 	//选择的图片
	private List<ImageBucket> bucketList;   			// 查询到所有的目录图片集
	private AlbumPopWindow albumPopWindow;
	
	/**
	 * Runs the album query off the main thread; finish shuts it down and clears the field.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Created during construction, so it posts to the main thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private ReleaseRunnable releaseRunnable;
	
	/**
	 * Number labels of picked tiles that reorderChoistTextView renumbers; the grid click keeps at
	 * most 16, and switching albums clears it.
	 */
	private LinkedList<TextView> curPageChoistTextView = new LinkedList<TextView>();	//当前页面中选择的TextView
																	//可以单击每一个选项 获取到点击textview的 imageItem 的对象  获得其绝对路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.activity_choise_step_photo);
		initUi();
		initData(getIntent().getExtras());
	}
	
	@Override
	protected void initUi() {
		titleText = (TextView) findViewById(R.id.title);
		titlebar = findViewById(R.id.titlebar);
		titlebar.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new MyGridOnItemClickListener());
		
		input = (TextView) findViewById(R.id.input);
		input.setText("导入");
		input.setOnClickListener(this);
		
		findViewById(R.id.step_preview).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle bundle) {
		// Uses the same action that sendFinishBroadcast sends.
		setFinishRecevier(Constants.BroadcaseAction.Finish_Choise_Step.toString());
		
		// Only fills an empty list, so onCreate's extras win over a later restore; if the bundle
		// lacks the key, getParcelableArrayList gives null and an empty list is used.
		if(Utils.isEmptyCollection(choiseImageItemList) && bundle != null){
			choiseImageItemList = bundle.getParcelableArrayList("imageList");
			if(choiseImageItemList == null){
				choiseImageItemList = new ArrayList<ImageItem>();
			}
		}
		
		// Skips the query when buckets are already loaded, as on the second call from
		// onRestoreInstanceState.
		if(Utils.isEmptyCollection(bucketList)){
			helper = AlbumHelper.getHelper(); // 图片查询助手
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					
					bucketList = helper.getImagesBucketList(ChoiseStepPhotoActivity.this, false); // 查询所有的图片列表
					handler.post(new Runnable() {
						@Override
						public void run() {
							// finish sets gridView to null, so a result that arrives after
							// finishing is dropped.
							if(gridView != null && !Utils.isEmptyCollection(bucketList)){						// 如果还没选择就默认显示第一个目录的图片集
								titleText.setText(bucketList.get(0).bucketName);
								// The adapter gets this same selection list rather than a copy of
								// it.
								adapter = new PhotoGridViewAdapter(ChoiseStepPhotoActivity.this,bucketList.get(0).imageList,choiseImageItemList);
								gridView.setAdapter(adapter);
							}
						}
					});
				}
			});
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("imageList",choiseImageItemList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs initData again with the saved bundle, restoring picks only if onCreate left the
		// list empty.
		initData(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titlebar:
						showPopWindow();
						break;
						
		case R.id.input:
						// With nothing picked, tapping import does nothing.
						if(!choiseImageItemList.isEmpty()){
							// Sent before this screen finishes and the import screen starts.
							sendFinishBroadcast();
							Intent intent = new Intent(this,CreateContentOneNewActivity.class);
							intent.putParcelableArrayListExtra("imageItemList", choiseImageItemList);
							finish();
							startActivity(intent);
						}
						break;
						
		case R.id.step_preview:
						if(choiseImageItemList.isEmpty()){
							Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent2 = new Intent(this,StepPreviewActivity.class);
						intent2.putParcelableArrayListExtra("imageItemList", choiseImageItemList);
						startActivity(intent2);
						break;
						
		case R.id.left_btn:
						finish();
						break;
		case R.id.arrow:
						showPopWindow();
						break;
		}
	}

	private void sendFinishBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Constants.BroadcaseAction.Finish_Choise_Step.toString());
		sendBroadcast(intent);
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void showPopWindow(){
		// The popup cannot open until the background query has assigned bucketList.
		if(bucketList == null){
			return;
		}
		// Built once and reused; its listener keeps the bucket list present at that moment.
		if(albumPopWindow == null){
			albumPopWindow = new AlbumPopWindow(this,AlbumPopWindow.getPopWindowView(this), LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			albumPopWindow.setBucketList(bucketList);
			albumPopWindow.setOnItemClickListener(new MyBucketOnItemClickListener(bucketList));
		}
		albumPopWindow.showAsDropDown(titlebar,0,0);
	}

	private class MyBucketOnItemClickListener implements OnItemClickListener{
		
		private List<ImageBucket> bucketList;
		
		public MyBucketOnItemClickListener(List<ImageBucket> bucketList) {
			this.bucketList = bucketList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			ImageBucket imageBucket = bucketList.get(position);
			// Tiles are rebound for the new album, so old labels are dropped, while the picks list
			// is kept so choices carry across albums.
			curPageChoistTextView.clear();
			titleText.setText(imageBucket.bucketName);
			adapter.setDataList(imageBucket.imageList);
			adapter.notifyDataSetChanged();
			albumPopWindow.dismiss();
		}
		
	}
	
	
	private class MyGridOnItemClickListener implements OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on each tile being a RelativeLayout whose num TextView is tagged with its
			// ImageItem.
			RelativeLayout rc = (RelativeLayout) view;
			TextView numText = (TextView) rc.findViewById(R.id.num);
			// A disabled label marks a tile that cannot be picked.
			if(!numText.isEnabled()){
				return;
			}
			ImageItem imageItem = (ImageItem) numText.getTag();
			// Removal renumbers the rest: with A, B, C shown as 1, 2, 3, removing B moves C to
			// index 1, so it shows 2.
			if(choiseImageItemList.contains(imageItem)){//移除
				numText.setText("");
				numText.setBackgroundResource(R.drawable.kuang);
				choiseImageItemList.remove(imageItem);
				curPageChoistTextView.remove(numText);
				reorderChoistTextView();	//重新排序已选择的图片  因为删除了
			}else{
				// Caps picks at ten; the eleventh tap shows a hint and changes nothing.
				if(choiseImageItemList.size() >= 10){
					HintDlgUtils.showPopUp(ChoiseStepPhotoActivity.this,findViewById(R.id.mainLyaout), "一次最多选择10张图片");
					return;
				}
				choiseImageItemList.add(imageItem);
				numText.setBackgroundColor(getResources().getColor(R.color.ghou_blue));
				numText.setText(choiseImageItemList.size()+"");
				// When 16 labels are tracked, the oldest is dropped before the new one is added.
				if(curPageChoistTextView.size() >= 16){
					curPageChoistTextView.removeFirst();
				}
				curPageChoistTextView.add(numText);
			}
			// The button label shows the current count, such as 导入(3).
			input.setText("导入("+choiseImageItemList.size()+")");
		}
	}
	
	
	
	public void setTilleText(String title) {
		titleText.setText(title);
	}

	public List<ImageBucket> getBucketList() {
		return bucketList;
	}

	public void setBucketList(List<ImageBucket> bucketList) {
		this.bucketList = bucketList;
	}
	
	
	/**
	 * Adds without duplicates, for callers outside the grid listener.
	 */
	public void addChoistTextView(TextView textView) {
		if(!curPageChoistTextView.contains(textView)){
			curPageChoistTextView.add(textView);
		}
	}
	
	
	public void removeChoiseTextView(TextView textView){
		curPageChoistTextView.remove(textView);
	}
	
	/**
	 * Each label shows its item's position in the picks plus one; an item not in the list gets
	 * indexOf -1, so its label shows 0.
	 */
	private void reorderChoistTextView() {
		for(TextView textView : curPageChoistTextView){
			textView.setBackgroundColor(getResources().getColor(R.color.ghou_blue));
			ImageItem item = (ImageItem) textView.getTag();
			textView.setText(choiseImageItemList.indexOf(item) +1 +"");
		}
	}
	
	/**
	 * Recycles the bitmaps of the photo views in the grid's attached children, the only tiles that
	 * hold images.
	 */
	private class ReleaseRunnable implements Runnable {

		private GridView investgationGridView;

		public ReleaseRunnable(GridView investgationGridView) {
			this.investgationGridView = investgationGridView;
		}

		@Override
		public void run() {
			if(investgationGridView != null){
				int n = investgationGridView.getChildCount();
				for (int i = 0; i < n; i++) {
					RelativeLayout layout = (RelativeLayout) investgationGridView.getChildAt(i);
					ImageView imageView = (ImageView) layout.findViewById(R.id.photoimage);
					if (imageView != null) {
						Drawable d = imageView.getDrawable();
						// Only BitmapDrawables are recycled; other drawables are left alone.
						if (d != null && d instanceof BitmapDrawable) {
							BitmapDrawable bd = (BitmapDrawable) d;
							if (bd.getBitmap() != null) {
								bd.getBitmap().recycle();
							}
						}
					}
				}
				Log.i(TAG, "  释放 gridview的图片内存成功");
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Bitmaps still shown in the grid are recycled on the main thread in onDestroy, once the
		// screen is no longer drawn; the field is cleared so no later code reaches the grid.
		if(releaseRunnable == null){
			releaseRunnable = new ReleaseRunnable(gridView);
		}
		gridView = null;
		// shutdown lets a running query finish, but its posted result is then dropped because
		// gridView is null.
		if(executorService != null){
			executorService.shutdown();
			executorService = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(releaseRunnable != null){
			// Runs directly on the main thread, which owns the views.
			releaseRunnable.run();
			releaseRunnable = null;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes; the second finish only sees releaseRunnable
		// already set and the executor already null.
		super.onBackPressed();
		finish();
	}
}
