package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: a user it keeps. The public field names are the
 * ones the app reads in com.torlaria.gs.model.UserInfo (and LoginResult); the rest is server-side
 * bookkeeping.
 */
public class User {

	public String userid;
	public String username;
	public String icon;
	/** "M" or "F" */
	public String gender;
	public String city = "";
	public String tags = "";
	/** 0 normal, 1 verified (shown with the verified badge) */
	public int usertype;
	public String title = "";
	public String desc = "";
	public String bday = "";
	public String age = "";
	public String background = "";
	/** AuthenticationResult.AuthType status as stored: 1 can apply, 3 passed, 4 refused */
	public int authenticate = 1;
	/** when the last application was refused (seconds); a refusal lasts a day */
	public long authRefusedAt;

	// --- login ---
	public String loginType;
	public String openId;
	public String accessToken;
	public double latitude;
	public double longitude;
	/** seconds */
	public long createTime = ServerState.now();

	/** Accounts bound to this user: channel ("1" Sina Weibo, "2" QZone) -> openId. */
	public final Map<String, String> bindings = new LinkedHashMap<>();

	// --- push (PushStatMessage) ---
	public String pushPlatform;
	public String deviceToken;
	public int pushState;

	/** Category names the user follows (LoginResult.sorts). */
	public final List<String> sorts = new ArrayList<>();

	/** Users followed: user id -> since (seconds), oldest first. */
	public final Map<String, Long> following = new LinkedHashMap<>();

	/** Fans up to this time (seconds) have been seen (own fans list opened). */
	public long fansSeenAt;

	/** Users already shown to this user as recommendations (3030). */
	public final Set<String> recommendSeen = new LinkedHashSet<>();

	/** Users whose private messages this user refuses. */
	public final Set<String> blocked = new LinkedHashSet<>();

	/**
	 * The other platform's account is bound to this user (LoginResult.status): the app's settings
	 * show it as the bound state of the platform the user did not sign in with.
	 */
	public boolean status() {
		return !bindings.isEmpty();
	}

	/** The Sina Weibo account id of this user, or null. */
	public String weiboId() {
		if ("1".equals(loginType)) {
			return openId;
		}
		return bindings.get("1");
	}

	/** The LoginResult.sorts entries. */
	public List<JSONObject> sortsJson() {
		List<JSONObject> list = new ArrayList<>();
		for (String name : sorts) {
			JSONObject o = new JSONObject(true);
			o.put("sortname", name);
			list.add(o);
		}
		return list;
	}
}
