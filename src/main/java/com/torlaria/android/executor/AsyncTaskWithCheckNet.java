/*
 * Adds a connectivity check before the task's background work starts.
 */
package com.torlaria.android.executor;

import android.app.Activity;

import com.torlaria.gs.network.NetUtils;

/**
 * 执行前先检查网络的任务：没有网络时取消任务，调用 {@link #onFailure()}（默认提示用户）并调用
 * {@link #onFinally()} 收尾。
 */
public abstract class AsyncTaskWithCheckNet<Params> extends AsyncCheckResultTask<Params> {

	public AsyncTaskWithCheckNet(Activity activity) {
		super(activity);
	}

	public AsyncTaskWithCheckNet(Activity activity, boolean mask) {
		super(activity, mask);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Activity activity = act.get();
		// A cancelled task never reaches onPostExecute, so onFailure and onFinally are called here
		// directly to keep the same end-of-task contract and to dismiss any mask dialog.
		if (!NetUtils.checkNet(activity)) {
			cancel(true);
			onFailure();
			onFinally();
		}
	}
}
