/*
 * Reports each login to the analytics service as a "login" event tagged with the message's login
 * type; any exception is logged and swallowed so the login flow never sees it.
 */
package com.torlaria.android.agent;

import android.content.Context;

import com.torlaria.gs.message.LoginMessage;
import org.apache.commons.logging.LogFactory;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.logging.Log;

/**
 * 友盟统计的封装。
 */
public class MobclickAgentManager {

	private static final Log log = LogFactory.getLog(MobclickAgentManager.class);

	/**
	 * 记录一次登录事件（带登录类型）。统计出错不影响登录。
	 */
	public static void sendLoginEventToServer(Context ctx, LoginMessage msg) {
		try {
			MobclickAgent.onEvent(ctx, "login", msg.getLoginType());
		} catch (Exception e) {
			log.error("发送登录统计异常", e);
		}
	}
}
