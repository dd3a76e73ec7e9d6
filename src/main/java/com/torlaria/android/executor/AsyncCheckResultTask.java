/*
 * Sits between the Activity-bound AsyncTask and subclasses whose doInBackground returns a
 * ProcessResult, splitting the UI-thread result into a success hook and a failure hook. Both hooks
 * run only while the Activity is alive, because they are reached from onSafePostExecute.
 */
package com.torlaria.android.executor;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.util.HintDlgUtils;

/**
 * 结果为 {@link ProcessResult} 的任务：只有成功的结果（非 null 且 code 为 200）才交给
 * {@link #onCheckPostExecute(ProcessResult)}，否则调用 {@link #onFailure()}。
 */
public abstract class AsyncCheckResultTask<Params> extends AsyncTask<Params, Void, ProcessResult> {

	static final String NET_ERROR_HINT = "网络状况很糟啊\n换个姿势试试吧";

	public AsyncCheckResultTask(Activity activity) {
		super(activity);
	}

	public AsyncCheckResultTask(Activity activity, boolean mask) {
		super(activity, mask);
	}

	@Override
	protected void onSafePostExecute(ProcessResult result) {
		super.onSafePostExecute(result);
		if (result != null && ProcessResult.CODE_SUC == result.getCode()) {
			onCheckPostExecute(result);
		} else {
			onFailure();
		}
	}

	/**
	 * 结果为 null 或不成功（以及 {@link AsyncTaskWithCheckNet} 没有网络）时调用，默认提示用户网络不好。
	 */
	protected void onFailure() {
		showNetErrorHint(act.get());
	}

	/**
	 * 处理成功的结果，result 不为 null。
	 */
	protected abstract void onCheckPostExecute(ProcessResult result);

	/**
	 * Shared with RequestAsyncTask, so both task families show the same hint anchored on the
	 * content view; activity must not be null.
	 */
	static void showNetErrorHint(Activity activity) {
		HintDlgUtils.showPopUp(activity, activity.findViewById(android.R.id.content), NET_ERROR_HINT);
	}
}
