/*
 * Shows the comment list for one work and lets the user post comments, reply to chosen users,
 * delete their own comments or report other people's. Pages of comments are fetched by
 * GetCommentTask into mData, which QuickReviewAdapter displays. pageNum moves forward only when a
 * page comes back with rows, and a reply whose page number is 1 replaces the list. A sent comment
 * is first added at index 0 in the sending state. SendCommentTask later finds that row by the
 * identity of its SendMessageToolEntity and marks it normal or failed. The background tasks read
 * fields that the UI thread sets before calling execute: pageNum, delCommentId, reportCommentId
 * and mQuickCommentInfo.
 */
package com.torlaria.gs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.QuickReviewAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.message.resp.DelCommentMessageResult;
import com.torlaria.gs.message.resp.ReportMessageResult;
import com.torlaria.gs.message.resp.WorkCommentListResult;
import com.torlaria.gs.message.resp.WorkCommentResult;
import com.torlaria.gs.model.AtUser;
import com.torlaria.gs.model.CommentConInfo;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WorkCommentInfo;
import com.torlaria.gs.service.WorkCommentService;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.SendMessageTool;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import emojicon.EmojiconGridFragment;
import emojicon.EmojiconsFragment;
import emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the delegate for the send bar, for the adapter's reply-target list and for the emoji
 * grid, so those views call back into this activity.
 */
public class QuickReviewActivity extends FragmentActivity implements
		SendMessageTool.SendMessageToolDelegate, Observer, QuickReviewAdapter.AtUserListDelegate,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * The adapter receives this same list, so every add, remove or clear here must be followed by
	 * notifyDataSetChanged before the list view shows it.
	 */
	private List<WorkCommentInfo> mData;// 数据
	private PullToRefreshListView refreshView;
	private ListView listView;
	private QuickReviewAdapter quickReviewAdapter;
	private ImageView noCommetImage;
	private WorkCommentService workCommentService;
	private TextView atUserListText;
	private ImageView cutLine;
	/**
	 * Taken from the launching intent and never replaced; its work id is used by both loading and
	 * sending.
	 */
	private CommentInfo mQuickCommentInfo;
	private SendMessageTool sendTool;
	private View emojiView;
	/**
	 * A new dialog is created on every pull-down; GetCommentTask dismisses whichever dialog is
	 * stored here when it finishes.
	 */
	CustomProgressDialog pdialog;
	/**
	 * The next page to request, starting at 1. It is reset to 1 on pull-down and increased by
	 * GetCommentTask after a non-empty page.
	 */
	private int pageNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the call fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickreview);
		AppContext.addActivity(this);
		options = ImageLoaderUtil
				.getOption(ImageLoaderUtil.ImageType.Discover_One_Pic);

		initNavBar();
		TextView titleTextView = (TextView) findViewById(R.id.my_title);

		// The extra is dereferenced on the next line without a check, so any caller must supply a
		// CommentInfo under this key.
		mQuickCommentInfo = (CommentInfo) getIntent().getSerializableExtra(
				"com.torlaria.gs.intent.my.message");
		// In quick mode a work header with a thumbnail and name is filled in; tapping the
		// thumbnail opens the work preview.
		if (mQuickCommentInfo.isQuick) {
			titleTextView.setText("快捷评论");

			ImageView workIcon = (ImageView) findViewById(R.id.workImageView);
			imageLoader.displayImage(mQuickCommentInfo.workicon, workIcon,
					options);
			workIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpPreViewCourese();
				}
			});

			TextView workName = (TextView) findViewById(R.id.workName);
			workName.setText(mQuickCommentInfo.getWorkName());

		} else {
			titleTextView.setText("评论");
			// 8 is View.GONE, so the work header takes no space in normal mode.
			findViewById(R.id.workpreview).setVisibility(8);
		}

		mData = new ArrayList<WorkCommentInfo>();
		quickReviewAdapter = new QuickReviewAdapter(this, mData,this,this);
		quickReviewAdapter.setAtUserListDelegate(this);
		workCommentService = new WorkCommentServiceImpl();
		refreshView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();
		listView.setAdapter(quickReviewAdapter);
		listView.setDivider(null);
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the reply clear mData, so a pull-down replaces
						// the list instead of appending to it.
						pageNum = 1;
						pdialog = CustomProgressDialog
								.createDialog(QuickReviewActivity.this);
						pdialog.show();
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests the current pageNum without a dialog; after a non-empty
						// page, that number is already one past the last loaded page.
						loadData();
					}

				});

		// First load at page 1, with the same dialog shown as on a pull-down.
		pageNum = 1;
		pdialog = CustomProgressDialog.createDialog(QuickReviewActivity.this);
		pdialog.show();
		loadData();

		atUserListText = (TextView) findViewById(R.id.atUserList);
		atUserListText.setVisibility(8);

		cutLine = (ImageView) findViewById(R.id.cutLine);
		cutLine.setVisibility(8);

		noCommetImage = (ImageView) findViewById(R.id.noCommentImage);
		noCommetImage.setVisibility(8);

		sendTool = (SendMessageTool) findViewById(R.id.send_message_tool);
		// The send bar is set up and given this delegate only when the logged-in user id is not
		// "-1"; otherwise it is hidden and never calls back.
		if (!AppContext.user.getUserid().equals("-1")) {
			sendTool.initData();
			sendTool.setSendMessageToolDelegate(this);
		} else {
			sendTool.setVisibility(8);
		}

		emojiView = findViewById(R.id.emojicons);
		emojiView.setVisibility(8);

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// The row position is shifted down by one before indexing mData, so positions
				// count one leading row ahead of the data. The bound check skips that leading row
				// and positions past the data.
				int selectPosition = info.position - 1;
				if (selectPosition >= 0 && selectPosition < mData.size()) {
					WorkCommentInfo selectMessageInfo = mData
							.get(selectPosition);
					if (selectMessageInfo.getCommentuserid().equals(
							AppContext.getLoginUserId())) {
						// Both menu labels use item id 0; onContextItemSelected tells them apart
						// again by comparing the comment's owner with the logged-in user.
						menu.add(0, 0, 0, "删除评论");
					} else {
						menu.add(0, 0, 0, "举报评论");
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("comment");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("comment");
		MobclickAgent.onPause(this);
	}

	/**
	 * Passed to DelCommentTask through this field, which the task reads on its background thread.
	 */
	private String delCommentId;

	/**
	 * Passed to ReportCommentTask the same way, through this field.
	 */
	private String reportCommentId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// Uses the same one-row shift as the menu builder; only the upper bound is checked
			// here before indexing mData.
			int selectPosition = info.position - 1;
			if (selectPosition < mData.size()) {
				WorkCommentInfo selectMessageInfo = mData.get(selectPosition);
				if (selectMessageInfo.getCommentuserid().equals(
						AppContext.getLoginUserId())) {
					delCommentId = selectMessageInfo.getCommentid();
					// The row is removed and the empty-state image refreshed before the server
					// call, so the list updates at once whatever the server replies.
					mData.remove(selectPosition);
					quickReviewAdapter.notifyDataSetChanged();
					refreshNoCommentImage();
					new DelCommentTask().execute();
				} else {
					reportCommentId = selectMessageInfo.getCommentid();
					new ReportCommentTask().execute();
				}
			} else {
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
			break;

		}
		// Returns the superclass result even after handling item 0.
		return super.onContextItemSelected(item);
	}

	private void initNavBar() {
		((ImageView) findViewById(R.id.btn_menu1))
				.setImageResource(R.drawable.nav_bar_back);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftBtnAction();
			}
		});

		findViewById(R.id.arrow).setVisibility(8);
		((ImageView) findViewById(R.id.btn_search)).setVisibility(View.INVISIBLE);
	}

	private void leftBtnAction() {
		System.out.println("click left action");
		// Stops any audio the adapter is playing so it does not keep playing after the activity
		// finishes.
		quickReviewAdapter.stopAudio();
		finish();
	}

	/**
	 * Fetches one page of comments for the work, using the current pageNum.
	 */
	private class GetCommentTask extends
			AsyncTask<Object, Void, ProcessResult> {
		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				// Any exception is printed and leaves result null, which later shows the network
				// popup.
				result = workCommentService.getCommentList(
						mQuickCommentInfo.getWorkid(), pageNum,
						QuickReviewActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			// The dialog is dismissed before the finishing check, so it is closed even when the
			// result is then dropped.
			pdialog.dismiss();
			if (QuickReviewActivity.this == null || QuickReviewActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}

			if (result != null) {
				if (200 == result.getCode()) {
					WorkCommentListResult commentlist = (WorkCommentListResult) result
							.getValue();
					// The server echoes the page number. Example: a pull-down sets pageNum to 1
					// and the reply holds 10 rows on page 1, so mData is cleared, the 10 rows are
					// added and pageNum becomes 2. If the next pull-up gets 0 rows for page 2,
					// pageNum stays 2.
					if( commentlist.getPageNum() == 1 ){
						mData.clear();
					}
					// A null list leaves mData, pageNum and the empty-state image unchanged,
					// although a page-1 reply has already cleared mData.
					if (commentlist.getCommentlist() != null) {
						if (commentlist.getCommentlist().size() != 0) {
							pageNum++;
						}
						mData.addAll(commentlist.getCommentlist());
						quickReviewAdapter.notifyDataSetChanged();
						refreshNoCommentImage();
					}
				} else {
					// onPostExecute already runs on the UI thread, so the runnable runs straight
					// away.
					runOnUiThread(new Runnable() {
						public void run() {
				            HintDlgUtils.showPopUp(QuickReviewActivity.this,
				                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
			            HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			// Ends the pull animation on every path except the finishing case.
			refreshView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE; the placeholder image appears only when mData is
	 * empty.
	 */
	private void refreshNoCommentImage() {
		if (mData.size() > 0) {
			noCommetImage.setVisibility(8);
		} else {
			noCommetImage.setVisibility(0);
		}
	}

	/**
	 * Called by the adapter with the reply targets as text; an empty string hides both the label
	 * and its divider line.
	 */
	@Override
	public void setAtUserList(String atUsers) {
		if (atUsers.length() > 0) {
			atUserListText.setVisibility(0);
			cutLine.setVisibility(0);
			atUserListText.setText("回复：" + atUsers);
		} else {
			atUserListText.setVisibility(8);
			cutLine.setVisibility(8);
		}

	}

	/**
	 * Opens CoursePreviewActivity with the work id and name; both worktype branches pass the same
	 * extras.
	 */
	private void jumpPreViewCourese() {
		if (mQuickCommentInfo.getWorktype() == 0) {
			Intent intent = new Intent(QuickReviewActivity.this,
					CoursePreviewActivity.class);
			intent.putExtra("com.torlaria.gs.common.intent.current.work.id",
					mQuickCommentInfo.getWorkid());
			intent.putExtra("com.torlaria.gs.common.intent.current.work.name",
					mQuickCommentInfo.getWorkName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(QuickReviewActivity.this,
					CoursePreviewActivity.class);
			intent.putExtra("com.torlaria.gs.common.intent.current.work.id",
					mQuickCommentInfo.getWorkid());
			intent.putExtra("com.torlaria.gs.common.intent.current.work.name",
					mQuickCommentInfo.getWorkName());
			startActivity(intent);
		}
	}

	private void loadData() {
		// A new task is created on each call because an AsyncTask instance can run only once.
		new GetCommentTask().execute();
	}

	private class ReportCommentTask extends
			AsyncTask<Object, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				// Sends the stored comment id with report type 1; a failure is printed and returns
				// null.
				result = workCommentService.reportComment(reportCommentId, 1,QuickReviewActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (QuickReviewActivity.this == null || QuickReviewActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			if (result != null) {
				if (200 == result.getCode()) {
					ReportMessageResult reportMessageResult = (ReportMessageResult) result
							.getValue();
					// An operate code of 0 counts as success; any other value shows the network
					// popup.
					if (reportMessageResult.getOperateCode() == 0) {
						  HintDlgUtils.showPopUpNotice(QuickReviewActivity.this,
		                    		findViewById(R.id.mainLayout),"举报成功！\n我们会尽快处理");
					} else {
						HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
				            HintDlgUtils.showPopUp(QuickReviewActivity.this,
				                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
			            HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			// Also ends any pull animation in progress, even though reporting does not start one.
			refreshView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class DelCommentTask extends
			AsyncTask<Object, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				// Deletes the comment whose id was stored just before execute.
				result = workCommentService.delComment(delCommentId,QuickReviewActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (QuickReviewActivity.this == null || QuickReviewActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			if (result != null) {
				if (200 == result.getCode()) {
					DelCommentMessageResult delCommentMessageResult = (DelCommentMessageResult) result
							.getValue();
					// On success it only logs, because the row was already removed from mData.
					if (delCommentMessageResult.getOperateCode() == 0) {
						System.out.println("删除成功");
					} else {
						HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
				            HintDlgUtils.showPopUp(QuickReviewActivity.this,
				                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
			            HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			refreshView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void sendMessageToolStartRecord() {
		// Stops playback when the user starts recording, so the two audio sources do not overlap.
		quickReviewAdapter.stopAudio();
	}

	@Override
	public void sendMessageToolSendMessage(
			SendMessageTool.SendMessageToolEntity sMTEntity) {

		// 给服务器发送私信
		System.out.println("send private message to service");

		// Joins reply-target ids with commas and drops the trailing one. Example: ids 12 and 34
		// give "12,34"; no targets give an empty string.
		StringBuffer atUserIdListStr = new StringBuffer("");
		for (WorkCommentInfo temp : quickReviewAdapter.atUserList) {
			atUserIdListStr.append(temp.getCommentuserid() + ",");
		}
		if (atUserIdListStr.length() > 0) {
			atUserIdListStr.deleteCharAt(atUserIdListStr.length() - 1);
		}

		// A local placeholder built from the logged-in user, shown before the server replies.
		WorkCommentInfo tempInfo = new WorkCommentInfo();
		tempInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSending;
		tempInfo.setCommentuserid(AppContext.getLoginUserId());
		tempInfo.setCommentusername(AppContext.user.getUserName());
		tempInfo.setUsericon(AppContext.user.getUserIcon());
		tempInfo.setAttype(0);
		tempInfo.setType(sMTEntity.getType());
		tempInfo.setUsertype(AppContext.getUsertype());

		CommentConInfo commentConInfo = new CommentConInfo();
		commentConInfo.setContent(sMTEntity.getContent());

		tempInfo.setContents(commentConInfo);
		tempInfo.setLocationAudioPath(sMTEntity.getAudio());
		tempInfo.voiceState = PrivateMessageListInfo.VoiceState.VoiceDownDone;

		List<AtUser> atUserList = new ArrayList<AtUser>();
		for (WorkCommentInfo temp : quickReviewAdapter.atUserList) {
			AtUser tempUser = new AtUser();
			tempUser.setUserid(temp.getCommentuserid());
			tempUser.setUsername(temp.getCommentusername());
			atUserList.add(tempUser);
		}
		tempInfo.setAtuserlist(atUserList);

		// This entity reference is the key SendCommentTask uses to find the placeholder again, so
		// it must be the same object passed to the task.
		tempInfo.sMTEntity = sMTEntity;

		// The newest comment goes at the top. The adapter's reply list is cleared only after both
		// loops have read it, and the label is then reset.
		mData.add(0, tempInfo);
		quickReviewAdapter.notifyDataSetChanged();
		quickReviewAdapter.atUserList.clear();
		setAtUserList("");
		// Scrolls to the top so the new placeholder can be seen.
		listView.setSelection(0);

		WorkCommentMessage message = new WorkCommentMessage();
		message.setAudio(sMTEntity.getAudio());
		message.setType(sMTEntity.getType());
		message.setWorkid(mQuickCommentInfo.getWorkid());
		message.setAtuserlist(atUserIdListStr.toString());
		message.setAttype(0);
		message.setContent(sMTEntity.getContent());

		new SendCommentTask(message, sMTEntity).execute();
	}

	/**
	 * Holds both the request and its entity so a failed send can record the request on the row for
	 * a later resend.
	 */
	private class SendCommentTask extends
			AsyncTask<Object, Void, ProcessResult> {

		private WorkCommentMessage message;
		private SendMessageTool.SendMessageToolEntity sMTEntity;

		public SendCommentTask(WorkCommentMessage message,
				SendMessageTool.SendMessageToolEntity sMTEntity) {
			this.message = message;
			this.sMTEntity = sMTEntity;
		}

		/**
		 * Posts the comment; an exception is printed and gives a null result.
		 */
		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				result = workCommentService.sendComment(message,QuickReviewActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (QuickReviewActivity.this == null || QuickReviewActivity.this.isFinishing()) {
				return;
			}
			if (result != null) {
				if (200 == result.getCode()) {
					WorkCommentResult workCommentResult = (WorkCommentResult) result
							.getValue();
					// Finds the placeholder by reference, fills in the server's comment id and
					// time, and stops at the first match.
					for (WorkCommentInfo tempWCInfo : mData) {
						if (tempWCInfo.sMTEntity == sMTEntity) {
							tempWCInfo.setCommentid(workCommentResult
									.getCommentid());
							tempWCInfo.setCommenttime(workCommentResult
									.getCommenttime());
							tempWCInfo.messageState = PrivateMessageListInfo.MessageSate.MessageNormal;
							break;
						}
					}
					refreshNoCommentImage();
				} else {
					// Every matching row is marked failed and keeps the message, so
					// sendFailMessgeAgain can resend it.
					for (WorkCommentInfo tempWCInfo : mData) {
						if (tempWCInfo.sMTEntity == sMTEntity) {
							tempWCInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSendFail;
							tempWCInfo.workCommentMessage = message;
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
				            HintDlgUtils.showPopUp(QuickReviewActivity.this,
				                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				for (WorkCommentInfo tempWCInfo : mData) {
					if (tempWCInfo.sMTEntity == sMTEntity) {
						tempWCInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSendFail;
						tempWCInfo.workCommentMessage = message;
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
			            HintDlgUtils.showPopUp(QuickReviewActivity.this,
			                    findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}

			// Redraws on every path so the row's state change shows.
			quickReviewAdapter.notifyDataSetChanged();

			refreshView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	@Override
	public void sendMessageChangeType(int type) {
	}

	@Override
	public void sendFailMessgeAgain(WorkCommentInfo workCommentInfo) {

		// A null message means the row never failed through SendCommentTask, so nothing is resent;
		// otherwise the stored message and entity are sent again.
		if (workCommentInfo.workCommentMessage == null) {
			System.out.println("重新发送评论失败");

		} else {
			new SendCommentTask(workCommentInfo.workCommentMessage,
					workCommentInfo.sMTEntity).execute();
		}

	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks pass straight through to the send bar's input.
		sendTool.backspace();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		sendTool.inputEmoji(emojicon);
	}

	@Override
	public void sendMessageToolEmojiBtnOnclick(boolean isEmojiShow) {
		// Shows the emoji panel or hides it with GONE, following the send bar's toggle.
		if (isEmojiShow) {
			emojiView.setVisibility(View.VISIBLE);
		} else {
			emojiView.setVisibility(View.GONE);
		}
	}
}
