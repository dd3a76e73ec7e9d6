/*
 * Shows a paged private-message conversation with one other user, whose id and display name come
 * from the launching intent. The user can send entries from the send tool, delete a message by
 * long press, and toggle masking of that user from the more menu. Each server call runs in an
 * AsyncTask subclass: doInBackground builds a request for PrivateMessageService, and onPostExecute
 * updates pMList, maskState and the adapter on the UI thread. pMList is the one list the adapter
 * renders, and loads, deletes and sends all change it and then call notifyDataSetChanged. Deletes
 * and sends pass their input through a field that the task copies when it is constructed, so that
 * field must be set before the task is created.
 */
package com.torlaria.gs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.PrivateMessageAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.DelPrivateMessageMessage;
import com.torlaria.gs.message.MaskPrivateMessage;
import com.torlaria.gs.message.PrivateMessageListMessage;
import com.torlaria.gs.message.SendPrivateMessageEntity;
import com.torlaria.gs.message.resp.DelPrivateMessageResult;
import com.torlaria.gs.message.resp.MaskPrivateMessageResult;
import com.torlaria.gs.message.resp.PrivateMessageListResult;
import com.torlaria.gs.message.resp.SendPrivateMessageEntityResult;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.PrivateMessageService;
import com.torlaria.gs.service.impl.PrivateMessageServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.SendMessageTool;
import com.torlaria.gs.view.SendMessageTool.SendMessageToolEntity;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.torlaria.gs.view.dialog.PicturePopWindow.PicturePopListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import emojicon.EmojiconGridFragment;
import emojicon.EmojiconsFragment;
import emojicon.emoji.Emojicon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the delegate of the send tool, the listener of the popup menu and the listener of the
 * emoji grid. The Observer update only logs.
 */
public class PrivateMessageActivity extends FragmentActivity implements
		SendMessageTool.SendMessageToolDelegate, PicturePopListener, Observer,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	
	private PrivateMessageService pMservice;
	/**
	 * Shared with the adapter by reference, so changes show only after notifyDataSetChanged.
	 * Later-loaded pages are inserted at the top and sent entries are appended at the bottom.
	 */
	private LinkedList<PrivateMessageListInfo> pMList;
	private PrivateMessageAdapter adapter;
	private SendMessageTool sendTool;
	private SendMessageTool.SendMessageToolEntity mSMTEntity;
	PullToRefreshListView refreshView;
	ListView listView;
	/**
	 * The page requested by the next load. It starts at 1, grows by one after each non-empty
	 * response, and is reset to 1 by a pull-up.
	 */
	private int pageNum;
	private ImageView noCommetImage;
	/**
	 * Handoff to DelPMessageTask, which reads it when the task is constructed.
	 */
	private String delMessageId = null;
	/**
	 * Mask flag for the conversation partner, where 0 selects the first popup label and the 3035
	 * request. Any successful list load overwrites it, a successful mask call flips it, and a
	 * successful send resets it to 0.
	 */
	private int maskState;
	
	/**
	 * Emoji grid panel, hidden until the send tool reports that its emoji button was toggled on.
	 */
	private View emojiView;
	
	/**
	 * Shown once in onCreate and dismissed by every GetPMessageListTask completion, success or
	 * not.
	 */
	CustomProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_message_main);
		initView();

		pMservice = new PrivateMessageServiceImpl();

		pMList = new LinkedList<PrivateMessageListInfo>();
		adapter = new PrivateMessageAdapter(getApplicationContext(), pMList,
				this);
		refreshView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		refreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for the current pageNum. After the first load that is the
						// next page, and onPostExecute prepends it.
						new GetPMessageListTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up resets to page 1, and a page-1 response clears pMList before
						// refilling it.
						pageNum = 1;
						new GetPMessageListTask().execute();
					}

				});

		noCommetImage = (ImageView) findViewById(R.id.noCommentImage);
		noCommetImage.setVisibility(View.GONE);
		// pageNum must be 1 before the first load so that the response replaces the empty list.
		pageNum = 1;
		pdialog = CustomProgressDialog.createDialog(this);
		pdialog.show();
		new GetPMessageListTask().execute();
		
		// Every row offers a single menu item with id 0, which onContextItemSelected handles.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.add(0,0,0,"删除私信对话");		
			}
		});
		
		emojiView = findViewById(R.id.emojicons);
		emojiView.setVisibility(View.GONE);
	}
	
	//设置无留言text是否显示
	private void refreshNoCommentImage(){
		if (pMList.size() > 0) {
			noCommetImage.setVisibility(View.GONE);
		} else {
			noCommetImage.setVisibility(View.VISIBLE);
		}
	}
	
	//长按对话框按钮
	public boolean onContextItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo(); 
			// The adapter position is shifted down by one before it indexes pMList. A result
			// outside 0..size-1 clears delMessageId and shows a failure toast instead of deleting.
			int delPosition = info.position-1;
			if(delPosition >= 0 && delPosition < pMList.size()){
			PrivateMessageListInfo delMessageInfo = pMList.get(delPosition);
			delMessageId = delMessageInfo.getMessageid();
			// The row is removed locally before the server answers, and the delete task copies
			// delMessageId when it is created, so it must be set before the task is made; a failed
			// delete does not put the row back.
			pMList.remove(delPosition);
			// Removing a row can change which neighbour starts a new time group, so the time flags
			// are recomputed before the adapter is notified.
			refreshPML();
			adapter.notifyDataSetChanged();
			refreshNoCommentImage();
			new DelPMessageTask().execute();
			} else {
				delMessageId = null;
				Toast.makeText(this, "删除私信失败", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
		// Returns the superclass result for both the handled item and any other item.
		return super.onContextItemSelected(item); 
	}

	private void initView() {
		initNavBar();
		
		sendTool = (SendMessageTool) findViewById(R.id.send_message_tool);
		sendTool.initData();
		sendTool.setSendMessageToolDelegate(this);
		sendTool.setRecordBtnImage(R.drawable.message_recording);
	}

	private void initNavBar() {
		ImageView imageBack = (ImageView) findViewById(R.id.btn_menu1);
		imageBack.setImageResource(R.drawable.nav_bar_back);
		
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				leftBtnAction();
			}
		});

		View imagArrow = findViewById(R.id.arrow);
		imagArrow.setVisibility(View.GONE);
		
		// 设置标题
		TextView title = (TextView) findViewById(R.id.my_title);
		// The title is the userName extra; the userId extra is read separately by every request.
		title.setText(getIntent().getStringExtra("userName"));

		// 设置更多按钮
		ImageView imageMore = (ImageView) findViewById(R.id.btn_search);
		imageMore.setImageResource(R.drawable.nav_bar_more);
		View moreDetail = findViewById(R.id.btn_search);
		moreDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rightBtnAction();
			}
		});
	}

	private void leftBtnAction() {
		System.out.println("click left action");
		adapter.stopAudio();
		finish();
	}

	private void rightBtnAction() {
		System.out.println("click right action");
		addPopupWindow();
	}

	private void addPopupWindow() {
		String tipStr;
		// The single popup entry reads as mask when maskState is 0 and as unmask otherwise.
		// Choosing it calls actionFirst.
		if (maskState == 0) {
			tipStr = "屏蔽该用户";
		} else {
			tipStr = "取消屏蔽该用户";
		}
		String[] tmp = { tipStr };

		List<String> titels = Arrays.asList(tmp);

		PicturePopWindow picturePopWindow = new PicturePopWindow(
				PrivateMessageActivity.this, titels);

		picturePopWindow.setPopListener(this);

	}
	
	/**
	 * Sets which entries show a timestamp: the first entry does, and so does any entry more than
	 * 300 after the previous one. For example, times 1000, 1200 and 1600 give true (first), false
	 * (gap 200) and true (gap 400).
	 */
	private void refreshPML() {
		PrivateMessageListInfo lastPMInfo = null;
		for(PrivateMessageListInfo tempPM : pMList) {
			if(lastPMInfo == null){
				tempPM.setIsShowTime(true);
			} else {
				if((tempPM.getMessagetime() - lastPMInfo.getMessagetime()) > 300){
					tempPM.setIsShowTime(true);
				} else {
					tempPM.setIsShowTime(false);
				}
			}
			lastPMInfo = tempPM;
		}
	}

	private class GetPMessageListTask extends
			AsyncTask<PrivateMessageListMessage, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(
				PrivateMessageListMessage... params) {
			// Any exception leaves result null, which onPostExecute reports with the same popup it
			// uses for a non-200 code.
			ProcessResult result = null;
			try {
				PrivateMessageListMessage pMessageListMessage = new PrivateMessageListMessage();
				pMessageListMessage.setUserid(getIntent().getStringExtra("userId"));
				// Ten messages per page; only the server's echoed page number decides whether rows
				// are replaced or prepended.
				pMessageListMessage.setPageSize(10);
				pMessageListMessage.setPageNum(pageNum);
				pMessageListMessage.setLoginuserid(AppContext.getLoginUserId());
				result = pMservice.getPMessageList(pMessageListMessage,
						PrivateMessageActivity.this);
			} catch (Exception e) {
				
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			pdialog.dismiss();
			
			if (PrivateMessageActivity.this == null || PrivateMessageActivity.this.isFinishing()) {
				return;
			}
			
			if (result != null) {
				if (200 == result.getCode()) {
					PrivateMessageListResult pMessageListResult = result
							.getValue(PrivateMessageListResult.class);
					
					for(PrivateMessageListInfo temp : pMessageListResult.getMessagelist()){
						System.out.println(temp.getContents().get("content"));
					}
					
					// Every successful load, including paging, refreshes maskState from the
					// server.
					maskState = pMessageListResult.getState();
					// Page 1 always replaces the list, even when it is empty, so a reload that
					// returns nothing leaves no rows.
					if(pMessageListResult.getPageNum() == 1){
						pMList.clear();
					}
					
					// An empty page leaves pageNum unchanged, so the next pull-down asks for the
					// same page again.
					if (pMessageListResult.getMessagelist().size() != 0) {
						pageNum ++;
						if(pMessageListResult.getPageNum() == 1){
							pMList.addAll(pMessageListResult.getMessagelist());
						} else {
							// Pages after the first are inserted at index 0, above the rows
							// already shown.
							pMList.addAll(0,pMessageListResult.getMessagelist());
						}
						refreshPML();
						adapter.notifyDataSetChanged();
						// Scrolls to the bottom after every non-empty load, prepended pages
						// included.
						listView.setSelection(pMList.size());
					}

					refreshNoCommentImage();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
									"网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
								"网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			
			// Runs on every path so that the pull-to-refresh indicator always stops.
			refreshView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private class DelPMessageTask extends
	AsyncTask<DelPrivateMessageMessage, Void, ProcessResult> {
		
		/**
		 * Copied when the task is constructed, so a later delete that changes delMessageId does
		 * not affect this task.
		 */
		private String messageId = delMessageId;

		@Override
		protected ProcessResult doInBackground(DelPrivateMessageMessage... params) {
		ProcessResult result = null;
		try {
			DelPrivateMessageMessage delPMMessage = new DelPrivateMessageMessage();
			delPMMessage.setMsgCode("3033");
			delPMMessage.setMessageid(messageId);
			delPMMessage.setLoginuserid(AppContext.getLoginUserId());
			result = pMservice.delPMessage(delPMMessage,
					PrivateMessageActivity.this);
		} catch (Exception e) {
			
		}
		return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			
			if (PrivateMessageActivity.this == null || PrivateMessageActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			
			if (result != null) {
				if (200 == result.getCode()) {
					DelPrivateMessageResult delPMResult = result
							.getValue(DelPrivateMessageResult.class);
					// A 200 response only logs the state; the row was already removed before the
					// request.
					System.out.println("+++++++++++++++++++" + delPMResult.getState());
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
									"网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
								"网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			
			super.onPostExecute(result);
		}
	}
	
	private class MaskPMessageTask extends
	AsyncTask<MaskPrivateMessage, Void, ProcessResult> {

		@Override
		protected ProcessResult doInBackground(MaskPrivateMessage... params) {
		ProcessResult result = null;
		try {
			MaskPrivateMessage maskPMMessage = new MaskPrivateMessage();
			// Reads maskState at request time; the flag is flipped only after a successful
			// response.
			if(maskState == 0){
				maskPMMessage.setMsgCode("3035");
			} else {
				maskPMMessage.setMsgCode("3036");
			}
			maskPMMessage.setUserid(getIntent().getStringExtra("userId"));
			maskPMMessage.setLoginuserid(AppContext.getLoginUserId());
			result = pMservice.maskPMessage(maskPMMessage,
					PrivateMessageActivity.this);
		} catch (Exception e) {
			
		}
		return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			
			if (PrivateMessageActivity.this == null || PrivateMessageActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			
			if (result != null) {
				if (200 == result.getCode()) {
					MaskPrivateMessageResult maskPMResult = result
							.getValue(MaskPrivateMessageResult.class);
					
					// maskState is toggled only when the server reports state 1, so any other
					// state leaves the popup label unchanged.
					if(maskPMResult.getState() == 1){
						if(maskState == 0){
							maskState = 1;
						} else {
							maskState = 0;
						}
					}
					
					System.out.println("+++++++++++++++++++" + maskPMResult.getState());
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
									"网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
								"网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			
			super.onPostExecute(result);
		}
	}
	
	private class SendPMessageTask extends
	AsyncTask<SendPrivateMessageEntity, Void, ProcessResult> {
		
		/**
		 * Holds the entity reference that also sits in the placeholder's sMTEntity field, so the
		 * placeholder can be found when the result arrives.
		 */
		private SendMessageToolEntity sMTEntity = mSMTEntity;

		@Override
		protected ProcessResult doInBackground(SendPrivateMessageEntity... params) {
		ProcessResult result = null;
		try {
			SendPrivateMessageEntity sendPMessageEntity = new SendPrivateMessageEntity();
			sendPMessageEntity.setMsgCode("3031");
			sendPMessageEntity.setContent(sMTEntity.getContent());
			sendPMessageEntity.setType(sMTEntity.getType());
			// Audio is attached only for type 1; other types send content and type alone.
			if(sMTEntity.getType() == 1) {
				sendPMessageEntity.setAudio(sMTEntity.getAudio());
			}
			sendPMessageEntity.setTouserid(getIntent().getStringExtra("userId"));
			sendPMessageEntity.setLoginuserid(AppContext.getLoginUserId());
			
			result = pMservice.sendPMessage(sendPMessageEntity,
					PrivateMessageActivity.this);
		} catch (Exception e) {
			
		}
		return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			
			if (PrivateMessageActivity.this == null || PrivateMessageActivity.this.isFinishing()) {
				super.onPostExecute(result);
				return;
			}
			
			if (result != null) {
				if (200 == result.getCode()) {
					// A successful send resets maskState to 0, so the popup next offers the first
					// label.
					maskState = 0;
					SendPrivateMessageEntityResult pMessageResult = result
							.getValue(SendPrivateMessageEntityResult.class);
					
					if(pMessageResult.getMask() == 1) {
						HintDlgUtils.showPopUpNotice(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
								"对方已经将您屏蔽");
					}
					
					PrivateMessageListInfo lastPMLInfo = null;
					for(PrivateMessageListInfo tempPMLInfo : pMList){
						// Matches by reference, not equality, so only the placeholder created for
						// this send is updated, even if two sends have equal content.
						if(tempPMLInfo.sMTEntity == sMTEntity){
							tempPMLInfo.setMessageid(pMessageResult.getMessageid());
							tempPMLInfo.setMessagetime(pMessageResult.getMessagetime());
							tempPMLInfo.messageState = PrivateMessageListInfo.MessageSate.MessageNormal;
							// Only this entry's time flag is recomputed, against the entry just
							// before it, using the server time. Entries after it keep their flags
							// until refreshPML runs again.
							if(lastPMLInfo == null){
								tempPMLInfo.setIsShowTime(true);
							} else {
								if((tempPMLInfo.getMessagetime() - lastPMLInfo.getMessagetime()) > 300){
									tempPMLInfo.setIsShowTime(true);
								} else {
									tempPMLInfo.setIsShowTime(false);
								}
							}
							adapter.notifyDataSetChanged();
							break;
						}
						lastPMLInfo = tempPMLInfo;
					}
				} else {
					// On a non-200 code, every row holding this entity is marked failed. Rows stay
					// in the list so the adapter can show the failed state.
					for(PrivateMessageListInfo tempPMLInfo : pMList){	
						if(tempPMLInfo.sMTEntity == sMTEntity){
							tempPMLInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSendFail;
						}
					}
					adapter.notifyDataSetChanged();
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
									"网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
			} else {
				// When result is null the placeholder is marked failed and the error popup is
				// shown.
				for(PrivateMessageListInfo tempPMLInfo : pMList){
					if(tempPMLInfo.sMTEntity == sMTEntity){
						tempPMLInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSendFail;
					}
				}
				adapter.notifyDataSetChanged();
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						HintDlgUtils.showPopUp(PrivateMessageActivity.this, findViewById(R.id.mainLayout),
								"网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
			
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void sendMessageToolSendMessage(SendMessageToolEntity sMTEntity) {
		System.out.println("send private message to service");
		// The send task copies mSMTEntity when it is created, so it must be set before the task
		// is made.
		mSMTEntity = sMTEntity;
		// Builds a local placeholder that shows at once in the sending state. SendPMessageTask
		// later fills in the server id and time, or marks it failed.
		PrivateMessageListInfo tempPMI = new PrivateMessageListInfo();
		tempPMI.setIsShowTime(false);
		tempPMI.setLocationAudioPath(sMTEntity.getAudio());
		// The audio path is local, so the placeholder is marked as already downloaded and needs no
		// fetch before playback.
		tempPMI.voiceState = PrivateMessageListInfo.VoiceState.VoiceDownDone;
		tempPMI.setFormuserid(AppContext.getLoginUserId());
		tempPMI.setFormusericon(AppContext.user.getUserIcon());
		tempPMI.setType(sMTEntity.getType());
		tempPMI.getContents().put("content", sMTEntity.getContent());
		tempPMI.messageState = PrivateMessageListInfo.MessageSate.MessageSending;
		tempPMI.sMTEntity = sMTEntity;
		pMList.add(tempPMI);
		adapter.notifyDataSetChanged();
		// Scrolls to the new last row, which is the placeholder just appended.
		listView.setSelection(pMList.size()-1);
		refreshNoCommentImage();
		new SendPMessageTask().execute();
	}

	@Override
	public void sendMessageChangeType(int type) {

	}

	@Override
	public void actionFirst() {
		System.out.println(" action sheet 1");
		// Only the first popup action does anything: it sends a mask or unmask request chosen by
		// the current maskState.
		new MaskPMessageTask().execute();
	}

	@Override
	public void actionSecond() {
		System.out.println(" action sheet 2");

	}

	@Override
	public void actionThird() {
		System.out.println(" action sheet 3");
	}

	@Override
	public void update(Observable observable, Object data) {
		System.out.println("fffffffff");
	}
	
	//开始录音
	@Override
	public void sendMessageToolStartRecord(){
		// Stops any playing message audio when recording starts; leaving the screen also stops it
		// before finish.
		adapter.stopAudio();
	}
	
	//表情键盘onclick
	@Override
	public void sendMessageToolEmojiBtnOnclick(boolean isEmojiShow){
		// Shows or hides the emoji grid to follow the send tool's toggle; emoji and backspace
		// clicks in the grid are forwarded to the send tool.
		if (isEmojiShow) {
			emojiView.setVisibility(View.VISIBLE);
		} else {
			emojiView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
        sendTool.backspace();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
        sendTool.inputEmoji(emojicon);
	}
}
