package com.torlaria.android.executor;

import android.app.Activity;

import com.torlaria.gs.network.NetUtils;

/**
 * 执行前先检查网络的任务：没有网络时提示用户、取消任务并调用 {@link #onFinally()} 收尾。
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
		if (!NetUtils.checkNet(activity)) {
			cancel(true);
			showNetErrorHint(activity);
			onFinally();
		}
	}
}
