/*
 * Fills a staggered grid with one of two row kinds, chosen by listType: work rows that open a
 * course preview, or user rows with a follow button and an avatar that opens the user page. Every
 * row spans two columns. Pressing the follow button follows at once when the relation is 0;
 * otherwise a popup asks for confirmation before unfollowing. AttentionTask calls the attention
 * service off the UI thread behind a progress dialog, then writes the returned relation back to
 * the item and redraws the button, or reports failure in a popup anchored on mainLayout.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.StaggeredGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.common.GsCommon.WorkListGroup;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.ActivityListPageResult.getActivityInfo;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.VerifyCircleImage;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public class WorkListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private static final Log log = LogFactory.getLog(WorkListAdapter.class);
	
	private Context mContext = null;
	
	private ImageLoader mLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	
	private LayoutInflater layoutInflater = null;
	
	/**
	 * Items for both row kinds; a null list makes getCount return 0.
	 */
	private List<getActivityInfo.body> datas;
	
	private WorkListGroup listType;
	
	private ImageView button[];
	
	/**
	 * The button remembered by AddPopupWindow, so the popup's confirm action knows which row to
	 * act on.
	 */
	private ImageView attentionBtn;
	
	private AttentionService attentionService;
	private PersonListActivity personListActivity;
	private View mainLayout;
	
	public WorkListAdapter(Context context, List<getActivityInfo.body> worklist, WorkListGroup type){
		mContext = context;
		datas = worklist;
		layoutInflater = LayoutInflater.from(context);
		listType = type;
	}
	/**
	 * Same as the first constructor, but also takes the view that failure popups are anchored to;
	 * the first constructor leaves mainLayout null.
	 */
	public WorkListAdapter(Context context, List<getActivityInfo.body> worklist, WorkListGroup type, View main){
		mContext = context;
		datas = worklist;
		layoutInflater = LayoutInflater.from(context);
		listType = type;
		this.mainLayout = main;
	}

	@Override
	public int getCount() {
		return datas!=null? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * Row ids are simply the positions.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		
		// A recycled view is reused as it is, with no check of which layout it was inflated from.
		if(listType == WorkListGroup.mWORK_LIST){
			if(contentView==null){
				contentView = layoutInflater.inflate(R.layout.work_list_item, parent, false);
			}
			contentView.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
			final getActivityInfo.body workInfo = datas.get(position);
			TextView textview = (TextView) contentView.findViewById(R.id.text);
			textview.setText(workInfo.getWorkName());
			TextView textview1 = (TextView) contentView.findViewById(R.id.subtext);
			textview1.setText(workInfo.getUserName());
			ImageView imageview = (ImageView) contentView.findViewById(R.id.headImage);
			imageview.setTag(datas.get(position));
			// The listener looks the item up again by position at click time, so it reads whatever
			// the list holds at that moment.
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CoursePreviewActivity.class);
					log.info("work id is " + datas.get(position).getWorkid());
					// The work name and id are passed as extras under these fixed keys.
					intent.putExtra("com.torlaria.gs.common.intent.current.work.name", datas.get(position).getWorkName());
					intent.putExtra("com.torlaria.gs.common.intent.current.work.id", datas.get(position).getWorkid());					
					mContext.startActivity(intent);
					
				}
			});
			mLoader.displayImage(workInfo.getWorkicon(), imageview,options);
			
			StaggeredGridView.LayoutParams lp =
					new StaggeredGridView.LayoutParams(contentView.getLayoutParams());
			// Span 2 makes each work row fill two columns of the grid.
			lp.span = 2;		 
			contentView.setLayoutParams(lp);	
		}
		else{
			if(contentView==null){
				contentView = layoutInflater.inflate(R.layout.user_list_item, parent, false);
			}
			contentView.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
			getActivityInfo.body workInfo = datas.get(position);
			TextView textview = (TextView) contentView.findViewById(R.id.text);
			textview.setText(workInfo.getUserName());
			TextView textview1 = (TextView) contentView.findViewById(R.id.subtext);
			textview1.setText(workInfo.getUsertitle());
			
			// A fresh array sized to the list is made on each call, and only this position's slot
			// is filled.
			button = new ImageView[datas.size()];
			
			button[position] = (ImageView) contentView.findViewById(R.id.btn);
						
			// Relations 0, 1 and 2 pick the follow, followed and following backgrounds; any other
			// value leaves the background as it was.
			switch(workInfo.getRelation())
			{
			case 0:
				button[position].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow));
				break;
			case 1:
					
				button[position].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.followed));
				break;
			case 2:
					
				button[position].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.following));
				break;
			default:
				break;
			
			}
			
			// The item and the button itself are stored under two tag keys, so the shared onClick
			// can recover both from the clicked view.
			button[position].setTag(R.id.first_tag, workInfo);
			button[position].setTag(R.id.second_tag, button[position]);
			button[position].setOnClickListener(this);
			VerifyCircleImage imageview = (VerifyCircleImage) contentView.findViewById(R.id.headImage);
			// init receives the user type before the avatar is loaded into the inner circular
			// image.
			imageview.init(workInfo.getUsertype());
			
			imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewMyInfoFragmentActivity.class);
					intent.putExtra("userId", datas.get(position).getUserid());
					mContext.startActivity(intent);		
				}
			});
			
			mLoader.displayImage(workInfo.getUsericon(), imageview.getCircularImage(),options);
			
			StaggeredGridView.LayoutParams lp =
					new StaggeredGridView.LayoutParams(contentView.getLayoutParams());
			lp.span = 2;		 
			contentView.setLayoutParams(lp);	
			
		}
		
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Only views with id btn are handled; within this adapter, it is registered as a click
		// listener only on the follow buttons.
		switch(v.getId()){
		case R.id.btn:{
			log.info("onClick called!");
			ImageView clicked_button = (ImageView) v.getTag(R.id.second_tag);
			getActivityInfo.body info =
					(getActivityInfo.body) v.getTag(R.id.first_tag);
			// Relation 0 follows immediately; any other relation must first be confirmed in the
			// popup, which then starts the same task, and that task unfollows.
			if(info.getRelation() == 0){
				new AttentionTask(mContext, info, clicked_button).execute(new getActivityInfo.body[0]);
			}else{
				AddPopupWindow(clicked_button);
			}
			break;
		}
		}
		
	}
	
	private void AddPopupWindow(ImageView btn){
		log.info("popup window called!!!");
		attentionBtn = btn;
		final ArrayList<String> l = new ArrayList<String>();
		l.add("确定");
		// mContext must be an Activity here, because the popup is built from one and a plain
		// Context would fail the cast.
		final PicturePopWindow window = new PicturePopWindow((Activity)mContext, l, "确定要取消关注？");
		window.setPopListener(new PicturePopWindow.PicturePopListener() {
			@Override
			public void actionThird() {
				window.dismiss();
			}
			
			@Override
			public void actionFirst() {
				new AttentionTask(mContext, 
						(getActivityInfo.body) attentionBtn.getTag(R.id.first_tag), 
						attentionBtn).execute(new getActivityInfo.body[0]);
			}

			@Override
			public void actionSecond() {
				window.dismiss();
			}
		});
	}
	
	@SuppressLint("NewApi")
	private class AttentionTask extends AsyncTask<getActivityInfo.body, Void, ProcessResult>{
		
		
		private getActivityInfo.body personInfo;
		private int position = 0;
		private ImageView button;
		private Context mattentionContext;
		private CustomProgressDialog dialog;
		
		/**
		 * The progress dialog is created and shown in the constructor, so the task must be built
		 * on the UI thread; it is dismissed only in onPostExecute.
		 */
		public AttentionTask(Context ctx, getActivityInfo.body info, ImageView button){
			
			personInfo = info;
			this.button = button;
			
			mattentionContext = ctx;
			dialog = CustomProgressDialog.createDialog(ctx);
			dialog.show();
		}

		/**
		 * The argument passed to execute is an empty array and is ignored, because the item comes
		 * from the constructor. The item's relation decides between follow and unfollow, and any
		 * exception leaves the result null.
		 */
		@Override
		protected ProcessResult doInBackground(getActivityInfo.body... params) {
			
			ProcessResult result = null; 
			attentionService = new AttentionServiceImpl();
			try{
				if(personInfo.getRelation() == 0){
					result = attentionService.attentioUser(personInfo.getUserid(), AttentionService.AttentionType.eAttention,mattentionContext);
				}else{
					result = attentionService.attentioUser(personInfo.getUserid(), AttentionService.AttentionType.eUnAttention,mattentionContext);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			if(result != null){
				dialog.dismiss();
				// Only code 200 counts as success; the value is then cast to AttentionResult, and
				// its relation replaces the item's, so the next press picks the right action.
				if(200 == result.getCode()){
					AttentionResult listResult = (AttentionResult) result.getValue();
		
					personInfo.setRelation(listResult.getRelation());
					
					switch(listResult.getRelation())
					{
					case 0:
						button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow));
						break;
					case 1:
						
						button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.followed));
						break;
					case 2:
							
						button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.following));
						break;
					default:
						break;
					
					}
				}else{
					// The failure text comes from the result's description, with the list-failure
					// text passed to getDesc as the default.
					HintDlgUtils.showPopUp(mContext, mainLayout, result.getDesc("获取列表失败！"));
				}
			}else{
				// A null result, whether from an exception or from a call that returned nothing,
				// still dismisses the dialog and shows the generic failure popup.
				dialog.dismiss();
				HintDlgUtils.showPopUp(mContext, mainLayout, "获取列表失败！");
			}
			super.onPostExecute(result);
		}
	}
}
