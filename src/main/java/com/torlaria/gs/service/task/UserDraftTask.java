package com.torlaria.gs.service.task;

import android.os.AsyncTask;

import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.RedDotMsgTips;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Counts the logged-in user's local drafts into RedDotMsgTips and refreshes the main screen's
 * menu dot.
 */
public class UserDraftTask extends AsyncTask<Void, Void, ProcessResult> {

	private final WeakReference<MainActivity> activity;

	public UserDraftTask(MainActivity activity) {
		this.activity = new WeakReference<MainActivity>(activity);
	}

	@Override
	protected ProcessResult doInBackground(Void... params) {
		return new DataBaseServiceImpl().queryAllWorkInfo(AppContext.getLoginUserId());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(ProcessResult result) {
		if (result == null || result.getCode() != ProcessResult.CODE_SUC) {
			return;
		}
		List<WorkBean> drafts = (List<WorkBean>) result.getValue();
		RedDotMsgTips.setDraftNum(drafts == null ? 0 : drafts.size());
		MainActivity act = activity.get();
		if (act != null && !act.isFinishing()) {
			act.setTitleMenuRedDot();
		}
	}
}
