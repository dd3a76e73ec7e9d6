/*
 * Stands in for cn.sharesdk.tencent.qzone.QZone (ShareSDK's QQ / QZone platform); its profile
 * reply carries the keys of QQ's get_user_info (nickname, gender "男"/"女", figureurl_qq_2 ...).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(PlatformDb db) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("ret", 0);
		res.put("nickname", db.getUserName());
		res.put("gender", "m".equalsIgnoreCase(db.getUserGender()) ? "男" : "女");
		// All three keys get one icon, where QQ sends a different picture size under each.
		res.put("figureurl", db.getUserIcon());
		res.put("figureurl_qq_1", db.getUserIcon());
		res.put("figureurl_qq_2", db.getUserIcon());
		return res;
	}
}
