/*
 * A base Activity that can tie its lifetime to a broadcast: setFinishRecevier keeps one receiver
 * for one action at a time, and onDestroy unregisters it before the superclass teardown.
 */
package com.torlaria.android.framework;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.torlaria.gs.activity.CreateFinishRecevire;

/**
 * 简单界面的基类。子类在 onCreate 中自己调用 {@link #initUi()} 和 {@link #initData(Bundle)}，
 * 并处理 onClick。
 */
public abstract class AbstractActivity extends Activity implements View.OnClickListener {

	private CreateFinishRecevire finishRecevier;

	/**
	 * 初始化界面控件。
	 */
	protected abstract void initUi();

	/**
	 * 初始化数据。
	 * 
	 * @param bundle 启动参数或保存的状态，可能为 null
	 */
	protected abstract void initData(Bundle bundle);

	/**
	 * 收到 action 广播时结束本界面。界面销毁时自动注销。
	 */
	protected void setFinishRecevier(String action) {
		// Unregistering the previous receiver first keeps a single registration per Activity, so a
		// second call switches the action instead of adding another.
		if (finishRecevier != null) {
			unregisterReceiver(finishRecevier);
		}
		finishRecevier = new CreateFinishRecevire(this);
		registerReceiver(finishRecevier, new IntentFilter(action));
	}

	@Override
	protected void onDestroy() {
		if (finishRecevier != null) {
			unregisterReceiver(finishRecevier);
			finishRecevier = null;
		}
		super.onDestroy();
	}
}
