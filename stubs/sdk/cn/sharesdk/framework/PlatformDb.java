/*
 * Stands in for cn.sharesdk.framework.PlatformDb (ShareSDK): the signed-in account of one
 * platform, kept in the app's preferences like the SDK keeps it.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences sp;

	PlatformDb(Context context, String platformName) {
		sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return sp.getString("userId", null);
	}

	public String getUserName() {
		return sp.getString("userName", null);
	}

	public String getUserIcon() {
		return sp.getString("userIcon", null);
	}

	public String getUserGender() {
		return sp.getString("gender", null);
	}

	public String getToken() {
		return sp.getString("token", null);
	}

	/** Lifetime of the token in seconds, 0 when it does not expire. */
	public long getExpiresIn() {
		return sp.getLong("expiresIn", 0);
	}

	/** When the token expires, in milliseconds since the epoch, 0 when it does not expire. */
	public long getExpiresTime() {
		return sp.getLong("expiresTime", 0);
	}

	/** True while a token is held and has not expired. */
	boolean isValid() {
		String token = getToken();
		if (token == null || token.length() == 0) {
			return false;
		}
		long expiresTime = getExpiresTime();
		return expiresTime == 0 || System.currentTimeMillis() < expiresTime;
	}

	void save(ShareSDK.LocalAccount account) {
		sp.edit()
				.putString("userId", account.userId)
				.putString("userName", account.userName)
				.putString("userIcon", account.userIcon)
				.putString("gender", account.gender)
				.putString("token", account.token)
				.putLong("expiresIn", account.expiresIn)
				.putLong("expiresTime", account.expiresIn > 0 ? System.currentTimeMillis() + account.expiresIn * 1000 : 0)
				.commit();
	}

	void removeAccount() {
		sp.edit().clear().commit();
	}
}
