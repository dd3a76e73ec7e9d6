/*
 * Builds a comment panel for one work step: it inflates a layout, fills a pull-to-refresh list
 * with pages of comments fetched off the UI thread, and lets the user post, delete or report
 * comments. Data flows from the service through four AsyncTask subclasses, whose onPostExecute
 * changes the shared mData list and tells QuickReviewAdapter to redraw. A new comment is shown at
 * once as a sending row. It is later matched to its server reply by the identity of its
 * SendMessageToolEntity. The fields pageNum, delCommentId and reportCommentId are written just
 * before a task starts and read by that task when it runs.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.QuickReviewAdapter;
import com.torlaria.gs.adapter.QuickReviewAdapter.AtUserListDelegate;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.message.resp.DelCommentMessageResult;
import com.torlaria.gs.message.resp.ReportMessageResult;
import com.torlaria.gs.message.resp.WorkCommentListResult;
import com.torlaria.gs.message.resp.WorkCommentResult;
import com.torlaria.gs.model.AtUser;
import com.torlaria.gs.model.CommentConInfo;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.PrivateMessageListInfo.MessageSate;
import com.torlaria.gs.model.PrivateMessageListInfo.VoiceState;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WorkCommentInfo;
import com.torlaria.gs.service.WorkCommentService;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.SendMessageTool.SendMessageToolDelegate;
import com.torlaria.gs.view.SendMessageTool.SendMessageToolEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the send tool's delegate and the adapter's at-user delegate; update and the emoji and
 * type callbacks do nothing.
 */
public class WorkCommentWindow implements OnClickListener, SendMessageToolDelegate, Observer, AtUserListDelegate {

	private LayoutInflater inflater;
	private View contentView;
	private ListView listView;
	private QuickReviewAdapter quickReviewAdapter;
	/**
	 * Backing list shared with the adapter: new local comments go in at index 0, and server pages
	 * are appended in the order received.
	 */
	private List<WorkCommentInfo> mData;
	private Activity mActivity;
	private WorkCommentService workCommentService;
	private PullToRefreshListView refreshView;
	/**
	 * Next page to request, starting at 1; it goes back to 1 on pull-down and grows only after a
	 * non-empty page arrives.
	 */
	private int pageNum;
	private ImageView noCommetImage;
	/**
	 * Supplies the work id, step id, course name and step sequence used by the header label, the
	 * requests and the local placeholder rows.
	 */
	private CommentInfo mresult;
	private onDismissListener listener;
	private String reportCommentId;
	private String delCommentId;
	private SendMessageTool sendTool;
	private onAudioStopListener audio_listener;
	
	private TextView commentAtText;
	private TextView atUserListText;
	private ImageView cutLine;
	/**
	 * True when the user has tapped the header label to tie the comment to the course step; it is
	 * sent as attype 1 and cleared after each send.
	 */
	private boolean isSelectCommentAtText = false;
	/**
	 * Stays -1 unless the three-argument constructor sets it; it is passed to the adapter, and the
	 * value 5 hides the input tools.
	 */
	private int type = -1;

	public WorkCommentWindow(Activity activity, CommentInfo info) {
		mresult = info;
		mActivity = activity;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopup();
	}
	
	public WorkCommentWindow(Activity activity, CommentInfo info,int aType){
		type = aType;
		mresult = info;
		mActivity = activity;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopup();
	}

	/**
	 * The adapter already exists once a constructor has run, so the listener reaches it as well as
	 * being kept for sendMessageToolStartRecord.
	 */
	public void setOnAudioStopListener(onAudioStopListener listener){
		this.audio_listener = listener;
		if(quickReviewAdapter != null){
			quickReviewAdapter.setOnAudioStopListener(listener);
		}
	}

	private void initPopup() {
		contentView = inflater.inflate(R.layout.inter_work_comment, null);
		initView();
	}

	public View getView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void setOnDismissListener(onDismissListener listener) {
		this.listener = listener;
	}

	private void initView() {

		mData = new ArrayList<WorkCommentInfo>();
		// The adapter holds this same list, so every change to mData must be followed by
		// notifyDataSetChanged on the main thread.
		quickReviewAdapter = new QuickReviewAdapter(mActivity, mData, mActivity, this,type);
		quickReviewAdapter.setAtUserListDelegate(this);
		workCommentService = new WorkCommentServiceImpl();
		refreshView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();
		listView.setAdapter(quickReviewAdapter);
		listView.setDivider(null);
		
		refreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up reuses pageNum, which an earlier non-empty page already advanced. For
				// example, after page 1 returns rows this asks for page 2, and an empty page 2
				// leaves pageNum at 2 for the next try.
				loadData();
			}

		});
		pageNum = 1;
		// The result arrives in onPostExecute on the main thread after this method returns, so
		// noCommetImage and the other views found below are set by then.
		loadData();
		
		commentAtText= (TextView)contentView.findViewById(R.id.commentAt);
		commentAtText.setText("轻击评论:"+mresult.getCoursename()+" 第"+mresult.getStepSequence()+"步");
		commentAtText.setTextColor(Color.LTGRAY);
		// Each tap flips between the grey prompt and the black active label; the flag records
		// which one is showing.
		commentAtText.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(isSelectCommentAtText){
					commentAtText.setText("轻击评论:"+mresult.getCoursename()+" 第"+mresult.getStepSequence()+"步");
					commentAtText.setTextColor(Color.LTGRAY);
				}else{
					commentAtText.setText("正在评论:"+mresult.getCoursename()+" 第"+mresult.getStepSequence()+"步");
					commentAtText.setTextColor(Color.BLACK);
				}
				isSelectCommentAtText = !isSelectCommentAtText;
			}
			
		});
		
		atUserListText = (TextView)contentView.findViewById(R.id.atUserList);
		atUserListText.setVisibility(View.GONE);
		cutLine = (ImageView)contentView.findViewById(R.id.cutLine);
		cutLine.setVisibility(View.GONE);
		
		sendTool = (SendMessageTool) contentView.findViewById(R.id.send_message_tool);
		sendTool.initData();
		sendTool.setSendMessageToolDelegate(this);
		System.out.println("WorkCommentWindow.initView() "+type+" fuck -- 5");
		// Type 5 makes the panel read-only by hiding both the send tool and the header label.
		if(type == 5){
			System.out.println("WorkCommentWindow.initView() "+type+" fuck -- 5");
			sendTool.setVisibility(View.GONE);
			commentAtText.setVisibility(View.GONE);
		}

		noCommetImage = (ImageView) contentView.findViewById(R.id.noCommentImage);
		noCommetImage.setVisibility(View.GONE);
		// Both menu entries use item id 0; the owner's own comment gets the delete entry, and
		// anyone else's gets the report entry.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
				// The list view is a pull-to-refresh view that adds one header row, so adapter
				// position 1 is mData index 0; this guard skips the header itself and positions
				// past the data.
				int selectPosition = info.position - 1;
				if (selectPosition >= 0 && selectPosition < mData.size()) {
					WorkCommentInfo selectMessageInfo = mData.get(selectPosition);
					if (selectMessageInfo.getCommentuserid().equals(AppContext.getLoginUserId())) {
						menu.add(0, 0, 0, "删除评论");
					} else {
						menu.add(0, 0, 0, "举报评论");
					}
				}
			}
		});
	}

	/**
	 * This class is not an Activity, so menu picks reach this method only when the owner forwards
	 * them.
	 */
	public void onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			int selectPosition = info.position - 1;
			if (selectPosition < mData.size()) {
				WorkCommentInfo selectMessageInfo = mData.get(selectPosition);
				// Because both entries share id 0, ownership is checked again here to choose
				// between delete and report.
				if (selectMessageInfo.getCommentuserid().equals(AppContext.getLoginUserId())) {
					delCommentId = selectMessageInfo.getCommentid();
					// The row is removed from the list before the server replies; DelCommentTask
					// later only shows a popup if the delete fails.
					mData.remove(selectPosition);
					quickReviewAdapter.notifyDataSetChanged();
					refreshNoCommentImage();
					new DelCommentTask().execute();
				} else {
					reportCommentId = selectMessageInfo.getCommentid();
					new ReportCommentTask().execute();
				}
			} else {
				Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void loadData() {
		new GetCommentTask().execute();
	}
	
	/**
	 * Shows the empty-state image only when mData has no rows.
	 */
	private void refreshNoCommentImage(){
		if(mData.size() >0){
			noCommetImage.setVisibility(View.GONE);
		}else{
			noCommetImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void stopPlayAudio(){
		quickReviewAdapter.stopAudio();
	}

	@Override
	public void sendMessageToolStartRecord() {
		// Starting a recording stops any comment audio that is playing, both through the host
		// listener and in the adapter.
		audio_listener.onAudioStop();
		quickReviewAdapter.stopAudio();
	}

	@Override
	public void sendMessageToolSendMessage(SendMessageToolEntity sMTEntity) {
		System.out.println("send private message to service");
		// Joins the selected users' ids with commas and then drops the trailing comma, so users
		// "a" and "b" give "a,b", and no users give an empty string.
		StringBuffer atUserIdListStr = new StringBuffer("");
		for(WorkCommentInfo temp:quickReviewAdapter.atUserList){
			atUserIdListStr.append(temp.getCommentuserid()+",");
		}
		if(atUserIdListStr.length() >0){
			atUserIdListStr.deleteCharAt(atUserIdListStr.length()-1);
		}
		int atType = 0;
		if(isSelectCommentAtText){
			atType =1;
		}
		// Placeholder row that shows the comment as sending before the server assigns an id and
		// time.
		WorkCommentInfo tempInfo = new WorkCommentInfo();
		tempInfo.messageState = MessageSate.MessageSending;
		tempInfo.setCommentuserid(AppContext.getLoginUserId());
		tempInfo.setCommentusername(AppContext.user.getUserName());
		tempInfo.setUsericon(AppContext.user.getUserIcon());
		tempInfo.setAttype(atType);
		tempInfo.setCoursename(mresult.getCoursename());
		tempInfo.setStepsequence(mresult.getStepSequence());
		tempInfo.setType(sMTEntity.getType());
		CommentConInfo commentConInfo = new CommentConInfo();
		commentConInfo.setContent(sMTEntity.getContent());
		tempInfo.setContents(commentConInfo);
		tempInfo.setLocationAudioPath(sMTEntity.getAudio());
		tempInfo.voiceState = VoiceState.VoiceDownDone;
		List<AtUser> atUserList = new ArrayList<AtUser>();
		for(WorkCommentInfo temp:quickReviewAdapter.atUserList){
			AtUser tempUser = new AtUser();
			tempUser.setUserid(temp.getCommentuserid());
			tempUser.setUsername(temp.getCommentusername());
			atUserList.add(tempUser);
		}
		tempInfo.setAtuserlist(atUserList);
		// The entity object is the key SendCommentTask uses, by reference, to find this row again.
		tempInfo.sMTEntity = sMTEntity;
		mData.add(0, tempInfo);
		quickReviewAdapter.notifyDataSetChanged();
		// Clears the reply targets and hides the reply label, so the next comment starts with no
		// at-users.
		quickReviewAdapter.atUserList.clear();
		setAtUserList("");
		// Puts the header label back to its grey prompt when it was active for this send.
		if(isSelectCommentAtText){
			commentAtText.setText("轻击评论:"+mresult.getCoursename()+" 第"+mresult.getStepSequence()+"步");
			commentAtText.setTextColor(Color.LTGRAY);
			isSelectCommentAtText = !isSelectCommentAtText;
		}
		// Scrolls to the top, where the new placeholder row was inserted.
		listView.setSelection(0);
		
		// Request body that carries the same content, type, audio and at-user data as the
		// placeholder, plus the work and step ids.
		WorkCommentMessage message = new WorkCommentMessage();
		message.setAudio(sMTEntity.getAudio());
		message.setType(sMTEntity.getType());
		message.setWorkid(mresult.getWorkid());
		message.setStepid(mresult.getStepid());
		message.setAtuserlist(atUserIdListStr.toString());
		message.setAttype(atType);
		message.setContent(sMTEntity.getContent());
		new SendCommentTask(message,sMTEntity).execute();
	}

	@Override
	public void sendMessageToolEmojiBtnOnclick(boolean isEmojiShow) {
		
	}

	@Override
	public void sendMessageChangeType(int type) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Fetches page pageNum of this work's comments and merges it into mData.
	 */
	private class GetCommentTask extends AsyncTask<Object, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				// Any exception leaves the result null, and onPostExecute then shows the network
				// popup.
				result = workCommentService.getCommentList(mresult.getWorkid(), pageNum, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
		};

		@Override
		protected void onPostExecute(ProcessResult result) {
			// Skips all view updates once the activity is gone or finishing.
			if (mActivity != null && !mActivity.isFinishing()) {
				if (result != null) {
					if (200 == result.getCode()) {
						WorkCommentListResult commentlist = (WorkCommentListResult) result.getValue();
						// A reply marked as page 1 replaces the list, so a pull-down refresh does
						// not add duplicate rows.
						if (commentlist.getPageNum() == 1) {
							mData.clear();
						}
						// pageNum only moves on when rows came back, so an empty page is asked for
						// again on the next pull-up.
						if (commentlist.getCommentlist().size() != 0) {
							pageNum++;
						}
						mData.addAll(commentlist.getCommentlist());
						quickReviewAdapter.notifyDataSetChanged();
					} else {
						HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
				}
				
				refreshNoCommentImage();
				// Ends the pull animation on both success and failure.
				refreshView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Sends the delete for delCommentId; a non-zero operate code counts as a failure.
	 */
	private class DelCommentTask extends AsyncTask<Object, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				result = workCommentService.delComment(delCommentId, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
		};

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (mActivity != null && !mActivity.isFinishing()) {
				if (result != null) {
					if (200 == result.getCode()) {
						DelCommentMessageResult delCommentMessageResult = (DelCommentMessageResult) result.getValue();
						if (delCommentMessageResult.getOperateCode() != 0) {
							HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					} else {
						HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
				}
				refreshView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the report for reportCommentId and shows a notice when the operate code is 0.
	 */
	private class ReportCommentTask extends AsyncTask<Object, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				result = workCommentService.reportComment(reportCommentId, 1, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
		};

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (mActivity != null && !mActivity.isFinishing()) {
				if (result != null) {
					if (200 == result.getCode()) {
						ReportMessageResult reportMessageResult = (ReportMessageResult) result.getValue();
						if (reportMessageResult.getOperateCode() == 0) {
							HintDlgUtils.showPopUpNotice(mActivity, mActivity.findViewById(R.id.mainLayout), "举报成功！\n我们会尽快处理");
						} else {
							HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					} else {
						HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
				}
				refreshView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts one comment and then updates the placeholder row whose sMTEntity is the same object as
	 * the one given here.
	 */
	private class SendCommentTask extends AsyncTask<Object, Void, ProcessResult> {
		private WorkCommentMessage message;
		private SendMessageToolEntity sMTEntity;
		
		public SendCommentTask(WorkCommentMessage message,SendMessageToolEntity sMTEntity){
			this.message = message;
			this.sMTEntity = sMTEntity;
		}
		

		@Override
		protected ProcessResult doInBackground(Object... params) {
			ProcessResult result = null;
			try {
				result = workCommentService.sendComment(message, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
		};

		@Override
		protected void onPostExecute(ProcessResult result) {
			if (mActivity != null && !mActivity.isFinishing()) {
				if (result != null) {
					if (200 == result.getCode()) {
						WorkCommentResult workCommentResult = (WorkCommentResult) result.getValue();
						// Success gives the row its server id and time and marks it normal; the
						// loop stops at the first match.
						for(WorkCommentInfo tempWCInfo : mData){
							if(tempWCInfo.sMTEntity == sMTEntity){
								tempWCInfo.setCommentid(workCommentResult.getCommentid());
								tempWCInfo.setCommenttime(workCommentResult.getCommenttime());
								tempWCInfo.messageState = MessageSate.MessageNormal;
								break;
							}
						}
						refreshNoCommentImage();
					} else {
						// On a non-200 reply the row is marked failed and keeps the request for a
						// later resend; a null result is handled the same way.
						for(WorkCommentInfo tempWCInfo : mData){
							if(tempWCInfo.sMTEntity == sMTEntity){
								tempWCInfo.messageState = MessageSate.MessageSendFail;
								tempWCInfo.workCommentMessage = message;
							}
						}
						HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				} else {
					// A null result, such as an exception in doInBackground, is handled like a
					// non-200 reply.
					for(WorkCommentInfo tempWCInfo : mData){
						if(tempWCInfo.sMTEntity == sMTEntity){
							tempWCInfo.messageState = MessageSate.MessageSendFail;
							tempWCInfo.workCommentMessage = message;
						}
					}
					HintDlgUtils.showPopUp(mActivity, mActivity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
				}
				// Redraws so the row's new state, sent or failed, shows in the list.
				quickReviewAdapter.notifyDataSetChanged();
				refreshView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}
	public interface onDismissListener {
		public void onDismiss();
	}
	
	public interface onAudioStopListener{
		public void onAudioStop();
	}
	
	/**
	 * A non-empty string shows the reply label and its divider line; an empty string hides both.
	 */
	@Override
	public void setAtUserList(String str) {
		if(str.length()>0){
			atUserListText.setVisibility(View.VISIBLE);
			cutLine.setVisibility(View.VISIBLE);
			atUserListText.setText("回复："+str);
		}else{
			atUserListText.setVisibility(View.GONE);
			cutLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resends using the message and entity kept on the failed row, so the reply updates that same
	 * row; a row with no stored message only prints to the log.
	 */
	@Override
	public void sendFailMessgeAgain(WorkCommentInfo workCommentInfo) {
		if(workCommentInfo.workCommentMessage == null){
			System.out.println("重新发送评论失败");
		}else{
			new SendCommentTask(workCommentInfo.workCommentMessage,workCommentInfo.sMTEntity).execute();
		}
	}
}
