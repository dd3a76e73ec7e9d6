package com.torlaria.gs.service.task;

import android.os.AsyncTask;

import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.UnreadMessageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.service.UnreadMessageService;
import com.torlaria.gs.service.impl.UnreadMessageServiceImpl;

import java.lang.ref.WeakReference;

/**
 * Asks the server for the unread counts since the last seen dynamic time, stores them in
 * RedDotMsgTips and refreshes the main screen's menu dot. Nothing is asked for a tourist.
 */
public class GetUnreadMassageTask extends AsyncTask<Void, Void, ProcessResult> {

	private final WeakReference<MainActivity> activity;

	private final UnreadMessageService service = new UnreadMessageServiceImpl();

	public GetUnreadMassageTask(MainActivity activity) {
		this.activity = new WeakReference<MainActivity>(activity);
	}

	@Override
	protected ProcessResult doInBackground(Void... params) {
		MainActivity act = activity.get();
		if (act == null || act.isFinishing() || !AppContext.hasLoginUserid()) {
			return null;
		}
		return service.getUnreadMessage(AppContext.getLastDynamicTime(act), act);
	}

	@Override
	protected void onPostExecute(ProcessResult result) {
		MainActivity act = activity.get();
		if (result == null || result.getCode() != ProcessResult.CODE_SUC || act == null || act.isFinishing()) {
			return;
		}
		UnreadMessageResult unread = result.getValue(UnreadMessageResult.class);
		RedDotMsgTips.setNewFans(unread.getNewfansnum());
		RedDotMsgTips.setMessage(unread.getMsgsize());
		RedDotMsgTips.setDynamicNum(unread.getDynamicount());
		act.setTitleMenuRedDot();
	}
}
