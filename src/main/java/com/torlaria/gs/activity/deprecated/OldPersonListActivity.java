/*
 * Shows a paged list of users in a pull-to-refresh list, either fans or followed users, chosen by
 * the launching intent's "type" extra, and lets the user open a profile or follow and unfollow
 * from each row. onCreate wires the views, builds the services for the intent's "userId" and
 * starts the first GetPersonList; each later pull starts another GetPersonList. That task reads
 * the shared pageNum and personListType on a background thread and, on success, appends to
 * mPersonlist and advances pageNum. Follow-button clicks run AttentionTask, and an unfollow first
 * goes through a confirmation popup that finds its row through the button kept in attBtn.
 */
package com.torlaria.gs.activity.deprecated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.BaseActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.adapter.PersonListAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.PersonListMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.PersonListResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.SocialService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.SocialServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 好友列表界面
 * 
 */
public class OldPersonListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static final Log log = LogFactory.getLog(OldPersonListActivity.class);
	
	private SocialService socialService;
	private AttentionService attentionService;
	/**
	 * Next page to request from the service. It starts at 1, pull-down resets it to 1, and
	 * GetPersonList advances it only when a page comes back with users.
	 */
	private int pageNum;
	/**
	 * Rows behind the list. They are cleared only when a page-1 result arrives, so on refresh the
	 * old rows stay until the new page replaces them.
	 */
	private List<PersonListInfo> mPersonlist;
	/**
	 * Count of recommended users from the "recommend_num" extra, read only for the attention list;
	 * it is -1 when the extra is absent.
	 */
	private Integer mRecommend_num;
	private RelativeLayout mRecommended;
	private TextView recommend_text;

	private PersonListAdapter adapter;

	private PullToRefreshListView refreshView;
	private ListView listView;
	private PersonListType personListType;
	/**
	 * Last follow button clicked. It is kept in a field so the popup callback can still reach the
	 * row after onClick has returned.
	 */
	private ImageView attBtn;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.personlist);
		AppContext.addActivity(this);
		buildview();

		Intent intent = getIntent();
		// A type of 1, also the default, selects the fans list and 2 selects the attention list.
		// Any other value, such as the 3 sent by the recommendation banner, sets neither the title
		// nor personListType.
		int type = intent.getIntExtra("type", 1);
		String userId = intent.getStringExtra("userId");
		recommend_text = (TextView) findViewById(R.id.recommend_text);

		switch (type) {
		case 1:
			setPersonListType(PersonListType.eFandList);
			break;
		case 2:
			setPersonListType(PersonListType.eAttentionList);
			mRecommend_num = intent.getIntExtra("recommend_num", -1);
            // The banner appears only for a positive count, so the -1 default keeps it hidden.
            if (mRecommend_num > 0) {
                mRecommended = (RelativeLayout) findViewById(R.id.recommended);
                mRecommended.setVisibility(View.VISIBLE);
                mRecommended.setOnClickListener(this);
                // The label is looked up again inside the banner layout, so the text goes to the
                // copy in the banner.
                recommend_text = (TextView) mRecommended.findViewById(R.id.recommend_text);
                log.info("visibility of recommend_text is " + recommend_text.getVisibility());
    			recommend_text.setText("有"+ mRecommend_num + "位推荐用户");
            }
			break;
		default:
			break;
		}
		
		socialService = new SocialServiceImpl(userId);
		attentionService = new AttentionServiceImpl();
		pageNum = 1;
		mPersonlist = new ArrayList<PersonListInfo>();

		refreshView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Pull-down resets pageNum to 1, so the next result replaces the list. Pull-up keeps
		// pageNum, so the next page is appended.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});
		
		// The first load must come after personListType and pageNum are set, since the task reads
		// both in the background.
		new GetPersonList(this).execute();
	}
	
	public void setPersonListType(PersonListType personType){
		switch (personType) {
		case eFandList:
			((TextView) findViewById(R.id.my_title)).setText("粉丝列表");
			break;
		case eAttentionList:
			((TextView) findViewById(R.id.my_title)).setText("关注列表");
			break;
		default:
			break;
		}
		// The stored type decides which service call GetPersonList makes.
		personListType = personType;
	}
	
	private void buildview() {
		((ImageView) findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		((findViewById(R.id.btn_menu))).setOnClickListener(this);

		findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.arrow).setVisibility(View.GONE);
	}

	/**
	 * The page to load comes from pageNum, not from reload; the pull-down listener has already
	 * reset pageNum before calling this.
	 */
	void loadData(boolean reload) {
		new GetPersonList(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter id is used as an index into mPersonlist. The size check skips ids that fall
		// outside the loaded rows.
		if (id < mPersonlist.size()) {
			final PersonListInfo personInfo = mPersonlist.get((int) id);
			Intent intent = new Intent(OldPersonListActivity.this,
					NewMyInfoFragmentActivity.class);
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
		case R.id.recommended:
			Intent rem_intent = new Intent();
			rem_intent.setClass(this, OldPersonListActivity.class);
			rem_intent.putExtra("type", 3);
			startActivity(rem_intent);
			break;
		case R.id.headImage:
			Intent intent = new Intent();
			final PersonListInfo personInfo = (PersonListInfo) v.getTag();
			intent.setClass(OldPersonListActivity.this, NewMyInfoFragmentActivity.class);
			intent.putExtra("userId", personInfo.getUserid());
			startActivity(intent);
			break;
		case R.id.btn: //关注或取关按钮
			attBtn = (ImageView) v;
			final PersonListInfo personInfo1 = (PersonListInfo) attBtn.getTag();
			// A relation of 0 means the user is not followed yet, so the follow request goes out
			// at once. Any other value needs confirmation, because the task will unfollow.
			if (personInfo1.getRelation() == 0) {
				new AttentionTask(personInfo1, attBtn).execute();
			} else {
				AddPopupWindow();
			}
			break;
		}

	}

	
	/**
	 * The popup holds one confirm button. Only actionFirst sends the request; the other two
	 * actions just dismiss it.
	 */
	private void AddPopupWindow() {
		ArrayList<String> popbtn = new ArrayList<String>();
		popbtn.add("确定");
		final PicturePopWindow window = new PicturePopWindow(
				OldPersonListActivity.this, popbtn,"确定要取消关注？");
		window.setPopListener(new PicturePopWindow.PicturePopListener() {

			@Override
			public void actionThird() {
				window.dismiss();
			}

			@Override
			public void actionSecond() {
				window.dismiss();

			}

			@Override
			public void actionFirst() {
				// The row is read from attBtn when the user confirms, so it is the row whose
				// button was clicked last.
				final PersonListInfo personInfo1 = (PersonListInfo) attBtn.getTag();
				new AttentionTask(personInfo1, attBtn).execute();
			}
		});
	}

	/**
	 * 关注或取关
	 */
	@SuppressLint("NewApi")
	private class AttentionTask extends AsyncTask<PersonListInfo, Void, ProcessResult> {
		private PersonListInfo personInfo;
		private ImageView button;

		public AttentionTask(PersonListInfo info, ImageView button) {
			this.personInfo = info;
			this.button = button;
		}

		@Override
		protected ProcessResult doInBackground(PersonListInfo... params) {
			ProcessResult result = null;

			try {
				// The direction is chosen from the relation at run time: 0 sends eAttention and
				// anything else sends eUnAttention.
				if (personInfo.getRelation() == 0) {
					result = attentionService.attentioUser(personInfo.getUserid(),
							AttentionService.AttentionType.eAttention, OldPersonListActivity.this);
				} else {
					result = attentionService.attentioUser(personInfo.getUserid(),
							AttentionService.AttentionType.eUnAttention, OldPersonListActivity.this);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final ProcessResult result) {
			// If the activity is finishing, the result is dropped and no views are touched.
			if (OldPersonListActivity.this == null
					|| OldPersonListActivity.this.isFinishing())
				return;

			if (result != null) {
				if (200 == result.getCode()) {
					AttentionResult listResult = (AttentionResult) result
							.getValue();
					// The server's relation is stored in the row, so the next click picks the
					// opposite action. Relation 0, 1 and 2 map to the follow, followed and
					// following images; any other value keeps the current image.
					personInfo.setRelation(listResult.getRelation());

					switch (listResult.getRelation()) {
					case 0:
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.follow));
						break;
					case 1:
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.followed));
						break;
					case 2:
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.following));
						break;
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							HintDlgUtils.showPopUp(OldPersonListActivity.this,
									findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						HintDlgUtils.showPopUp(OldPersonListActivity.this,
								findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}

			super.onPostExecute(result);
		}

	}
	

	private class GetPersonList extends AsyncTask<PersonListMessage, Void, ProcessResult> {
		CustomProgressDialog pdialog;

		/**
		 * The progress dialog is shown when the task is built on the UI thread, before execute is
		 * called.
		 */
		public GetPersonList(Context ctx) {
			pdialog = CustomProgressDialog.createDialog(ctx);
			pdialog.show();
		}

		@Override
		protected ProcessResult doInBackground(PersonListMessage... square) {
			ProcessResult result = null;
			try {
				switch (personListType) {
				case eFandList:
					result = socialService.getFansList(pageNum, OldPersonListActivity.this);
					break;
				case eAttentionList:
					result = socialService.getAttentionList(pageNum, OldPersonListActivity.this);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final ProcessResult result) {
			// The dialog is dismissed before the finishing check, so it closes even when the
			// result is dropped.
			pdialog.dismiss();
			if (OldPersonListActivity.this == null
					|| OldPersonListActivity.this.isFinishing()){
				return;
			}

			if (result != null) {
				if (200 == result.getCode()) {
					PersonListResult listResult = (PersonListResult) result.getValue();
					if(pageNum == 1){
						mPersonlist.clear();
					}
					// Example: pageNum 1 returns 20 users, so the list holds 20 and pageNum
					// becomes 2. If page 2 then comes back empty, pageNum stays 2, and the next
					// pull-up asks for page 2 again.
					if (listResult.getUserlist().size() != 0) {
						pageNum = pageNum + 1;
					}
					adapter.notifyDataSetChanged();
					mPersonlist.addAll(listResult.getUserlist());
					adapter.notifyDataSetChanged();
					
					// The placeholder image shows only while no rows are loaded.
					ImageView imageview = (ImageView) findViewById(R.id.defaultImage);
					if(mPersonlist.size()==0){
						imageview.setVisibility(View.VISIBLE);
					}else{
						imageview.setVisibility(View.INVISIBLE);
					}
					
					
					
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							HintDlgUtils.showPopUp(OldPersonListActivity.this,
									findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HintDlgUtils.showPopUp(OldPersonListActivity.this,
								findViewById(R.id.root), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			// The refresh indicator is stopped on every path that gets past the finishing check,
			// success or failure.
			refreshView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	public enum PersonListType{
		eFandList,
		eAttentionList
	}

	/**
	 * Ties a numeric code to message and result classes. Its codes differ from the intent's "type"
	 * extra: here 1 means the attention list and 2 the fans list.
	 */
	public enum TYPE {
		AttentionList(1, PersonListMessage.class, PersonListResult.class),
		FansList(2, PersonListMessage.class,PersonListResult.class),
		Like_List(3, PersonListMessage.class, PersonListResult.class);

		public final int type;
		public final Class<? extends BaseMessage> message;
		public final Class<? extends ProcessResult> result;

		TYPE(int type, Class<? extends BaseMessage> message,
				Class<? extends ProcessResult> result) {
			this.type = type;
			this.message = message;
			this.result = result;
		}
	}
}
