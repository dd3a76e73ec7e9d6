/*
 * Stands in for cn.sharesdk.douban.Douban (ShareSDK's Douban platform), used for sharing only.
 */
package cn.sharesdk.douban;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public Douban(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
