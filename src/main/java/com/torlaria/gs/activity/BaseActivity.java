/*
 * Each screen holds at most one share-failure listener. onWeiboShareError forwards to it and tells
 * the caller whether the screen handled the failure itself.
 */
package com.torlaria.gs.activity;

import android.app.Activity;

/**
 * Common base of the app's screens. A screen that shares to Sina Weibo sets errorListener to tell
 * the user when that share fails; ShareSDKUtil reports the failure through
 * onWeiboShareError.
 */
public class BaseActivity extends Activity {

	/**
	 * 微博分享失败的回调
	 */
	public interface showWeiboShareError {
		void showWeiboShareErrorListener();
	}

	/**
	 * Null until a subclass assigns it. While it is null, onWeiboShareError calls nothing and
	 * returns false.
	 */
	protected showWeiboShareError errorListener;

	/**
	 * Called on the UI thread when a Weibo share started from this screen failed. Returns false
	 * when the screen set no listener, so the caller tells the user itself.
	 */
	public boolean onWeiboShareError() {
		if (errorListener == null) {
			return false;
		}
		errorListener.showWeiboShareErrorListener();
		return true;
	}
}
