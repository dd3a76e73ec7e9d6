/*
 * Wraps the platform AsyncTask so that results reach subclasses only while their Activity lives,
 * while cleanup always runs. onPostExecute calls onSafePostExecute under that check and calls
 * onFinally from a finally block, so even an exception from a subclass handler still dismisses the
 * dialog before it propagates.
 */
package com.torlaria.android.executor;

import android.app.Activity;

import com.torlaria.gs.view.dialog.CustomProgressDialog;

import java.lang.ref.WeakReference;

/**
 * 与 Activity 绑定的异步任务。
 * <ul>
 * <li>Activity 以弱引用保存在 {@link #act} 中；</li>
 * <li>mask 为 true 时，构造方法创建并显示进度对话框 {@link #pdialog}；</li>
 * <li>结果返回时，只有 Activity 仍然存在（没有结束）才调用 {@link #onSafePostExecute(Object)}；</li>
 * <li>无论如何最后都调用 {@link #onFinally()}，默认关闭进度对话框。</li>
 * </ul>
 * 被取消的任务不会回调 onPostExecute / onFinally，由取消它的一方自行收尾。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	protected WeakReference<Activity> act;

	protected CustomProgressDialog pdialog;

	public AsyncTask(Activity activity) {
		this(activity, false);
	}

	public AsyncTask(Activity activity, boolean mask) {
		// The weak reference lets a finished Activity be collected while the task still runs, so
		// act.get() may later return null.
		act = new WeakReference<Activity>(activity);
		if (mask) {
			pdialog = CustomProgressDialog.createDialog(activity);
			pdialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		try {
			Activity activity = act.get();
			if (activity != null && !activity.isFinishing()) {
				onSafePostExecute(result);
			}
		} finally {
			onFinally();
		}
	}

	/**
	 * 在 UI 线程上处理结果，只在 Activity 仍然存在时调用。
	 */
	protected void onSafePostExecute(Result result) {
	}

	/**
	 * 任务结束时总会调用（成功或失败），默认关闭进度对话框。
	 */
	protected void onFinally() {
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}
}
