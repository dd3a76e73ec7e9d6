/*
 * Shows a paged list of people (followers, followed users, or likers of a work), picked by intent
 * extras, and lets the user open a profile or change following. initData reads and checks the
 * intent, resets the list shared with the adapter, and calls loadData. loadData builds a request
 * through makeMessage and runs ObtainDataTask; pull gestures move pageNum before each load.
 * ObtainDataTask clears the list when pageNum is 1 and appends each page. The follow button goes
 * through doAttention and AttentionTask, which store the new relation and swap the button image;
 * unfollowing first asks for confirmation in a popup.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.android.executor.RequestAsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.adapter.PersonListAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.AttentionMessage;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.LikeListMessage;
import com.torlaria.gs.message.PersonListMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.PersonListResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	// ************************** 数据设置  **************************
		public enum TYPE{
			
			/**
			 * Each constant pairs the int carried in the INTENT_TYPE extra with the screen title
			 * and the request code; Like_List has an empty code because makeMessage builds a
			 * LikeListMessage for it instead.
			 */
			AttentionList(2, "关注列表", "3028", PersonListMessage.class, PersonListResult.class),
			FansList(1, "粉丝列表", "3029", PersonListMessage.class, PersonListResult.class),
			Like_List(3,"点赞列表","",PersonListMessage.class, PersonListResult.class);
			
			public final int type;
			public final String title;
			public final String msgCode;
			public final Class<? extends BaseMessage> message;
			public final Class<? extends ProcessResult> result;
			
			private TYPE( int type, String title, String msgCode, Class<? extends 
					BaseMessage> message, Class<? extends ProcessResult> result ){
				this.type = type;
				this.title = title;
				this.msgCode = msgCode;
				this.message = message;
				this.result = result;
			}

			/**
			 * Linear search over the constants; an unknown value such as 5 returns null, which
			 * initData rejects.
			 */
			public static TYPE getType( int type ){
				for( TYPE t : values() ){
					if( t.type == type ){
						return t;
					}
				}
				return null;
			}
		}
		
		public final static String	INTENT_USERID				= "userId";
		
		public final static String	INTENT_TYPE					= "type";
		
		public final static String INTENT_WORKID = "workid";
		
		/**
		 * One-based page index shared by the gesture callbacks, makeMessage and ObtainDataTask.
		 */
		private int pageNum = 1;
		
		private PullToRefreshListView refreshView;
		private ListView listView;
		private PersonListAdapter adapter;
		private List<PersonListInfo> mPersonlist;
		
		private TYPE listType;
		private String userId;
		private String workid ;


		@Override
		public void onCreate( Bundle savedInstanceState ){
			super.onCreate(savedInstanceState);
			
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			setContentView( R.layout.personlist );
			AppContext.addActivity(this);
			initUi();
			initData();
			
			listView.setOnItemClickListener( this );
			refreshView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ){
					// Pull-down restarts at page 1 so ObtainDataTask replaces the list; pull-up
					// increments first, so after page 2 it requests page 3.
					pageNum = 1;
					loadData( true );
				}

				@Override
				public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ){
					pageNum++;
					loadData( false );
				}
			} );
		}
		
		@Override
		protected void onNewIntent( Intent intent ){
			super.onNewIntent( intent );
			// Without setIntent, initData would read the extras the activity was first started
			// with.
			setIntent( intent );
			initData();
		}
		
		private void initUi(){
			((ImageView) findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
			findViewById(R.id.btn_menu).setOnClickListener(this);
			findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
			findViewById(R.id.arrow).setVisibility(View.GONE);
			refreshView = (PullToRefreshListView) findViewById( R.id.listview );
			listView = refreshView.getRefreshableView();

		}
		
		private void initData(){
			Intent intent = getIntent();
			// A missing type extra defaults to 1, which is FansList.
			int type = intent.getIntExtra( INTENT_TYPE, 1 );
			workid = intent.getStringExtra(INTENT_WORKID);
			listType = TYPE.getType( type );
			userId = intent.getStringExtra( INTENT_USERID );
			// Either id suffices for the check, though Like_List later parses workid as an int and
			// the other types send userId.
			if( listType == null || (StringUtils.isEmpty( userId ) && StringUtils.isEmpty(workid))  ){
				throw new IllegalArgumentException( "传入的参数不合法 , type = " + type + "  userId = " + userId );
			}
			((TextView) findViewById( R.id.my_title )).setText( listType.title );
			// The same list object is kept and cleared, so the adapter, which holds it, sees the
			// reset without a new instance.
			if (mPersonlist == null) {
				mPersonlist = new ArrayList<PersonListInfo>();
			} else {
				mPersonlist.clear();
			}
			if (adapter == null) {
				adapter = new PersonListAdapter(getApplicationContext(),
						mPersonlist,this);
				listView.setAdapter( adapter );
			} else {
				adapter.setDataList(mPersonlist);
			}
			pageNum = 1;
			loadData( true );
		}
		
		/**
		 * Reads pageNum at call time, so the page must be set before loadData runs.
		 */
		private BaseMessage makeMessage() {
			//点赞列表
			if (listType == TYPE.Like_List) {
				LikeListMessage likeListMessage = new LikeListMessage(Integer.parseInt(workid),pageNum);
				return likeListMessage;
			}else {
				PersonListMessage msg = new PersonListMessage(userId, listType.msgCode, pageNum);
				return msg;
			}
		}
		
		// ************************** 数据请求  **************************
		void loadData( boolean reload ){
			// Clearing for a first page happens in ObtainDataTask, based on pageNum rather than
			// the reload flag.
			new ObtainDataTask(this,makeMessage()).execute();
		}
		/**
		 * Remembers the last tapped follow button so the popup's confirm callback can reach it.
		 */
		private ImageView attBtn;
		/**进行关注操作*/
		private void doAttention(PersonListInfo personInfo,ImageView button){
			AttentionMessage pmsg = new AttentionMessage() ;
			pmsg.setMsgCode("3027");
			pmsg.setFollowId(personInfo.getUserid());
			// Relation 0 (not followed) sends type 0; every other relation sends type 1.
			if(personInfo.getRelation() == 0){
				pmsg.setType(0);
			}else{
				pmsg.setType(1);
			}
			new AttentionTask(this,pmsg,personInfo,button).execute();
			
		}


		// **************************   监听器回调方法 **************************
		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
			// Only ids inside the list open a profile; other rows are ignored.
			if (id < mPersonlist.size()) {
				PersonListInfo personInfo = mPersonlist.get((int)id);
				Intent intent = new Intent(this,NewMyInfoFragmentActivity.class);
				intent.putExtra("userId", personInfo.getUserid());
				startActivity(intent);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu:
				finish();
				break;
			case R.id.headImage:
				Intent intent = new Intent();
				// The row's PersonListInfo is read from the tapped view's tag.
				PersonListInfo personInfo = (PersonListInfo) v.getTag();
				intent.setClass(this,NewMyInfoFragmentActivity.class);
				intent.putExtra("userId", personInfo.getUserid());
				startActivity(intent);
				break;
			case R.id.btn:
				attBtn = (ImageView) v;
				PersonListInfo pi = (PersonListInfo) attBtn.getTag() ;
				// An unfollowed person is followed at once; any other relation asks for
				// confirmation first.
				if(pi.getRelation() == 0){
					doAttention(pi,attBtn);
				}else{
					AddPopupWindow();
				}
				break;
			default:
				break;
			}
		}
		private void AddPopupWindow() {
			ArrayList<String> list = new ArrayList<String>() ;
			list.add("确定");
			final PicturePopWindow window = new PicturePopWindow(this, list, "确定要取消关注？");
			window.setPopListener(new PicturePopWindow.PicturePopListener() {
				
				@Override
				public void actionThird() {
					window.dismiss();
				}
				
				@Override
				public void actionFirst() {
					// Rereads the tag from attBtn at confirm time, so it acts on the most recently
					// tapped button.
					PersonListInfo pi = (PersonListInfo) attBtn.getTag() ;
					doAttention(pi,attBtn);
				}
				
				@Override
				public void actionSecond() {
					window.dismiss(); 
				}
			});

		}
		
		// **************************   私有的异步任务类  **************************
		
		private class ObtainDataTask extends RequestAsyncTask<PersonListResult> {
			public ObtainDataTask( Activity activity, BaseMessage message ){
				super( activity, message, true );
			}
			
			@Override
			protected void onCheckPostExecute( PersonListResult listResult ){
				// On a first page the old rows are dropped before appending, so a pull-down or new
				// intent does not duplicate entries.
				if( pageNum == 1 ){
					mPersonlist.clear();
					adapter.notifyDataSetChanged();
				}
				// An empty or null page adds nothing but still reaches the placeholder check
				// below.
				if( listResult == null || Utils.isEmptyCollection( listResult.getUserlist() )){
					// nothing
				}else{
					adapter.notifyDataSetChanged();
					mPersonlist.addAll(listResult.getUserlist());
					adapter.notifyDataSetChanged();
				}
				ImageView imageview = (ImageView) findViewById(R.id.defaultImage);
				// The placeholder image shows whenever the list ends up empty, for example when
				// page 1 returns no users.
				if (mPersonlist.size() == 0) {
					imageview.setVisibility(View.VISIBLE);
				}else {
					imageview.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			protected void onFailure(){
				super.onFailure();
				// A failed pull-up steps the page back, so the next pull-up asks for it again.
				if( pageNum > 1 ){
					pageNum--;
				}
			}

			@Override
			protected void onFinally(){
				super.onFinally();
				// Runs after both success and failure, so the pull indicator always stops.
				refreshView.onRefreshComplete();
			}
		}


		@SuppressLint("NewApi")
		private class AttentionTask extends RequestAsyncTask<AttentionResult>{
			/**
			 * The same PersonListInfo instance as in mPersonlist, so updating it changes the row's
			 * data.
			 */
			private PersonListInfo personInfo ;
			private ImageView button; 
			
			public AttentionTask( Activity activity, AttentionMessage baseMessage, PersonListInfo personInfo2,ImageView button) {
				super(activity, baseMessage, true);
				this.personInfo = personInfo2 ;
				this.button = button ;
			}
			@Override
			protected void onCheckPostExecute(AttentionResult result) {
				// Storing the returned relation makes the next tap on this button choose follow or
				// confirm-unfollow from the new state; relations other than 0, 1 and 2 leave the
				// image unchanged.
				this.personInfo.setRelation(result.getRelation());
				switch (result.getRelation()) {
				case 0:
					//未关注
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.follow));
					break;
				case 1:
					//被关注
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.followed));
					break;
				case 2:
					//已经关注
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.following));
					break;
				}
			}
		}
}
