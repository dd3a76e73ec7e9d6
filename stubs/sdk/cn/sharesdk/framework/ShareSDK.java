/*
 * Stands in for cn.sharesdk.framework.ShareSDK (ShareSDK: Weibo/QQ sign-in and sharing). Plain
 * stand-in that reaches no outside service: a platform signs in with the local account set for it
 * by setLocalAccount (by the start launcher or a test); without one the sign-in reports onError,
 * or onCancel after setCancelWithoutAccount(true).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, LocalAccount> accounts = new HashMap<String, LocalAccount>();
	private static boolean cancelWithoutAccount;

	/**
	 * Empty body, unlike ShareSDK, where initSDK sets up the framework before other calls; nothing
	 * in getPlatform here depends on it having been called.
	 */
	public static void initSDK(Context context) {
	}

	/** Registers a platform's app keys; the stand-in reaches no platform, so it needs none. */
	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
	}

	/** A new handle on the named platform (its sign-in state is kept per install), or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (Renren.NAME.equals(name)) {
			return new Renren(context);
		} else if (Douban.NAME.equals(name)) {
			return new Douban(context);
		} else if (Evernote.NAME.equals(name)) {
			return new Evernote(context);
		}
		return null;
	}

	/**
	 * Sets the account the named platform (e.g. SinaWeibo.NAME, QZone.NAME) signs in with; gender is
	 * "m" or "f", expiresIn is the token's lifetime in seconds (0 = never expires). A null userId
	 * removes the account.
	 */
	public static synchronized void setLocalAccount(String platformName, String userId, String userName,
			String userIcon, String gender, String token, long expiresIn) {
		if (userId == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new LocalAccount(userId, userName, userIcon, gender, token, expiresIn));
		}
	}

	/** When true, a sign-in without a local account reports onCancel (the user backed out) instead of onError. */
	public static synchronized void setCancelWithoutAccount(boolean cancel) {
		cancelWithoutAccount = cancel;
	}

	static synchronized LocalAccount getLocalAccount(String platformName) {
		return accounts.get(platformName);
	}

	static synchronized boolean isCancelWithoutAccount() {
		return cancelWithoutAccount;
	}

	static class LocalAccount {
		final String userId;
		final String userName;
		final String userIcon;
		final String gender;
		final String token;
		final long expiresIn;

		LocalAccount(String userId, String userName, String userIcon, String gender, String token, long expiresIn) {
			this.userId = userId;
			this.userName = userName;
			this.userIcon = userIcon;
			this.gender = gender;
			this.token = token;
			this.expiresIn = expiresIn;
		}
	}
}
