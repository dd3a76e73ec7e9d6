/*
 * Shows the user's messages in a pull-to-refresh list, loads them twenty at a time from the
 * server, and lets the user open or delete an entry. Each load goes from requestData through
 * GetMessageListTask, which calls the list service off the UI thread and then passes a non-empty
 * reply to updateUIWithResult. That method replaces or extends the shared data list and attaches
 * the tap, long-press and refresh listeners. A long-press delete removes the row from data at
 * once, then sends a delete request through DeleteMessageListTask. mPAGE records the last page
 * that came back with entries, so the next pull-up asks for the page after it.
 */
package com.torlaria.gs.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.QuickReviewActivity;
import com.torlaria.gs.adapter.MessageListAdapter;
import com.torlaria.gs.app.BaseFragment;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.message.DelMessageMessage;
import com.torlaria.gs.message.MessageListMessage;
import com.torlaria.gs.message.resp.DelMessageResult;
import com.torlaria.gs.message.resp.MessageListResult;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.service.impl.DelMessageServiceImpl;
import com.torlaria.gs.service.impl.MessageListServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class MyMessageFragment extends BaseFragment{

	private static final Log log = LogFactory.getLog(MyMessageFragment.class);

	private View mainLayout;
	private MessageListAdapter adapter;
	
	private Button leftButton;
	
	private Button rightButton;
	
	private TextView mTitle;
	
	private PullToRefreshListView refreshView;
	private ListView mList;
	/**
	 * Holds the MessageListResult.Message rows shown by the adapter, in list order;
	 * onContextItemSelected indexes it by row position.
	 */
	private ArrayList<Object> data = new ArrayList<Object>(){};
	/**
	 * Last page that returned entries; page numbers start at 0.
	 */
	private int mPAGE = 0;
	public String version;
	private ImageView default_image;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to it.
		mainLayout = inflater.inflate(R.layout.my_message_fragment, null);
		
		default_image = (ImageView) mainLayout.findViewById(R.id.defaultImage);
		
		refreshView = (PullToRefreshListView) mainLayout.findViewById(R.id.listview);
		
		// refreshView is only wired up when a reply arrives, so its refresh listener and adapter
		// do not exist until this first load succeeds.
		requestData(mPAGE,true);
		
		log.info("MyMessage Fragment called!!");
		
		return mainLayout;
	}
	
	/**
	 * 用事件方式得到服务端数据
	 * @param page
	 * @param IsLoadTask
	 */
	private void requestData(int page,boolean IsLoadTask){
		
		if(IsLoadTask){
			MessageListMessage msg = new MessageListMessage();
			msg.setPageNum(page);
			msg.setPageSize(20);
            try {
            	// The app's versionCode is sent as a string; if the package lookup fails, the
            	// request is still sent without a version.
            	msg.setVersion(String.valueOf(getActivity().getPackageManager().getPackageInfo("com.torlaria.gs", 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
            	e.printStackTrace();
            }
			// The fixed message code and type 5 select the message-list request; the server echoes
			// pageNum in its reply.
			msg.setMsgCode("3004");
			msg.setType(5);
			new GetMessageListTask(getActivity()).execute(msg);
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes 0 to RedDotMsgTips each time the fragment resumes.
		RedDotMsgTips.setMessage(0);
	}
	
	/**
	 * A pagenum of 0 rebuilds the list from scratch, while any other page is appended. For
	 * example, after page 0 holds 20 rows, page 1 with 20 more leaves data at 40 in the same
	 * order.
	 */
	private void updateUIWithResult(ArrayList<MessageListResult.Message> messagelist,int pagenum){
		if(pagenum == 0){
			data.clear();
			for (int i = 0; i < messagelist.size(); i++) {
				data.add(messagelist.get(i));
			}
			adapter = new MessageListAdapter(getActivity(), data,GsCommon.mMessageGroup.mMessage_ALL);
			// The ListView inside the pull-to-refresh wrapper counts the wrapper's header as
			// position 0, which is why deletes subtract one.
			mList = refreshView.getRefreshableView();
			mList.setAdapter(adapter);
		}else{
			for (int i = 0; i < messagelist.size(); i++) {
				data.add(messagelist.get(i));
			}
			// Rows were appended to the same data list the adapter was built with, so the adapter
			// is refreshed in place and not recreated.
			adapter.updateData();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * 为列表项设置点击事件
		 */
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The message is taken from the row view's tag, not from data by position, so the
				// cast expects every row view to carry a MessageListResult.Message.
				MessageListResult.Message info = (MessageListResult.Message) view.getTag();
				// msgtype is a numeric string. Type 4 opens the quick review of the work named in
				// the body, type 5 opens a private chat, and any other type does nothing on tap.
				switch(Integer.parseInt(info.getMsgtype())){
				case 4:
					CommentInfo comment = new CommentInfo();
					comment.setWorkid(info.getMsgbody().getWorkid());
					comment.setWorkicon(info.getMsgbody().getWorkicon());
					comment.setWorkName(info.getMsgbody().getWorkName());
					comment.setWorktype(info.getMsgbody().getWorktype());
					
					Intent review_intent = new Intent();
					review_intent.setClass(getActivity(), QuickReviewActivity.class);
					review_intent.putExtra("com.torlaria.gs.intent.my.message", comment);
					getActivity().startActivity(review_intent);
					break;
				case 5:
					Intent private_intent = new Intent();
					private_intent.setClass(getActivity(), PrivateMessageActivity.class);
					private_intent.putExtra("userId", info.getMsgbody().getTouserid());
					private_intent.putExtra("userName", info.getMsgtitle());
					private_intent.putExtra("com.torlaria.gs.private.message.text", info.getMsgbody().getText());
					private_intent.putExtra("com.torlaria.gs.private.message.num", info.getMsgbody().getNum());
					getActivity().startActivity(private_intent);
					break;
				}
			}
		});
		
		/**
		 * 为ListView设置长按事件
		 */
		mList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				// Item id 0 is the only one onContextItemSelected acts on.
				menu.add(Menu.NONE,0,0,"删除信息");
				
			}
		});
		
		/**
		 * 为pulltorefresh设置事件，实现下拉刷新和上拉刷新
		 */
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always asks for page 0, so a successful reply replaces the whole list
				// and resets mPAGE.
				requestData(0,true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {	
				log.info("pull mPAGE is "+mPAGE);
				// mPAGE is advanced only when a non-empty reply arrives, so a failed request is
				// asked for again on the next pull-up.
				requestData(mPAGE + 1,true);
			}
		});
		
	}
	
	/**
	 * 异步得到所有消息
	 */
	private class GetMessageListTask extends AsyncTask<MessageListMessage, Void, ProcessResult>{
		
		private ProcessResult result = null;
		private CustomProgressDialog pDialog;

		/**
		 * Shows the progress dialog as soon as the task is built, so the task has to be
		 * constructed on the UI thread.
		 */
		public GetMessageListTask(Context ctx){
			pDialog = CustomProgressDialog.createDialog(ctx);
			pDialog.show();
		}
		
		@Override
		protected ProcessResult doInBackground(MessageListMessage...params) {
			MessageListServiceImpl service = new MessageListServiceImpl();
			try {
				// Any exception leaves result null; onPostExecute then only ends the refresh.
				result = service.GetMessageService(getActivity(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}					
			return result;
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			pDialog.dismiss();
			// Results arriving after the activity has gone or is finishing are dropped, and in
			// that case onRefreshComplete is never called; a null result from a failed request
			// only ends the refresh.
			if(MyMessageFragment.this.getActivity() != null
					&& !MyMessageFragment.this.getActivity().isFinishing()){
				
				refreshView.onRefreshComplete();
				
				// An empty page changes nothing: mPAGE keeps its value, the placeholder image
				// stays as it was, and the list is left alone.
				if(result != null && result.getCode() == 200){
					MessageListResult message_result = result.getValue(MessageListResult.class);
					if(message_result.messagelist.size() > 0){
						// For example, a reply with pageNum 2 and 15 entries sets mPAGE to 2,
						// appends the 15 rows, and makes the next pull-up request page 3.
						if(message_result.pageNum == 0){
							mPAGE = 0;
						}else{
							mPAGE = message_result.pageNum;
							log.info("mPAGE is "+mPAGE);
						}
						default_image.setVisibility(View.GONE);
						updateUIWithResult(message_result.messagelist,message_result.pageNum);
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Subtracting one turns a ListView position into a data index. For example, the first
			// message sits at position 1 and maps to data index 0.
			int position = menuinfo.position - 1;
			if (position < 0) {
				// A long press on the header row deletes nothing.
				break;
			}
			MessageListResult.Message mDeleteMessage = (MessageListResult.Message) data.get(position);
			// The row is removed and a new adapter set before the request is sent, so the list
			// changes at once, whatever the server later replies.
			data.remove(position);
			adapter = new MessageListAdapter(getActivity(), data,GsCommon.mMessageGroup.mMessage_ALL);
			mList.setAdapter(adapter);
			
			DelMessageMessage msg = new DelMessageMessage();
			msg.setType(1);
			
			// Type 2 entries carry their own id list in the body and are deleted with that type.
			// Every other entry sends its single msgid as the list with msgtype 1.
			if(Integer.parseInt(mDeleteMessage.getMsgtype()) == 2){
				msg.setMsgidlist(mDeleteMessage.msgbody.getMsgidlist());
				msg.setMsgtype(Integer.parseInt(mDeleteMessage.getMsgtype()));
			}else{
				msg.setMsgtype(1);
				msg.setMsgidlist(String.valueOf(mDeleteMessage.getMsgid()));
			}
			msg.setType(1);
			msg.setMsgCode("3005");
			new DeleteMessageListTask(getActivity()).execute(msg);
			break;
		}
			
		return super.onContextItemSelected(item);
	}
	
	private class DeleteMessageListTask extends AsyncTask<DelMessageMessage, Void, ProcessResult>{
		private ProcessResult result;
		private CustomProgressDialog pDialog;

		public DeleteMessageListTask(Context ctx) {
			pDialog = CustomProgressDialog.createDialog(ctx);
			pDialog.show();
		}
		
		@Override
		protected ProcessResult doInBackground(DelMessageMessage... params) {
			DelMessageServiceImpl delservice = new DelMessageServiceImpl();
			try {
				result = delservice.DelMessage(getActivity(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			pDialog.dismiss();
			// A popup appears only for a 200 reply while the activity is alive; a null or failed
			// reply shows nothing.
			if(MyMessageFragment.this.getActivity() != null
					&& !MyMessageFragment.this.getActivity().isFinishing()
					&& result != null
					&& result.getCode() == 200){
				DelMessageResult del_result = result.getValue(DelMessageResult.class);
				// An operate code of 0 reports success; any other code shows the network-trouble
				// hint.
				if(del_result.getOprateCode() == 0){
					HintDlgUtils.showPopUp(getActivity(), mainLayout, "删除成功！");
				}else{
					HintDlgUtils.showPopUp(getActivity(), mainLayout, "网络状况很糟啊\n换个姿势试试吧");
				}
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onRestart() {
		// Reloads page 0, which replaces the list and resets mPAGE when it arrives.
		requestData(0,true);
		super.onRestart();
	}
	
}
