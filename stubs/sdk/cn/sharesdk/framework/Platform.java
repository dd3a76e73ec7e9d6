/*
 * Stands in for cn.sharesdk.framework.Platform (ShareSDK): one sign-in/sharing platform. Plain
 * stand-in: showUser signs in with the local account set by ShareSDK.setLocalAccount and share
 * reports completion; results reach the listener posted on the main looper, like SDK callbacks.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.logging.Log;

import org.apache.commons.logging.LogFactory;

import java.util.HashMap;

public abstract class Platform {

	private static final Log log = LogFactory.getLog(Platform.class);

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	private final PlatformDb db;
	/**
	 * Listener callbacks run on the main looper here; ShareSDK itself calls PlatformActionListener
	 * on a worker thread, so app code that touches views works here even when it would fail on a
	 * device.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in with the platform's local account and reports its profile (account null means the
	 * signed-in user's own) to the listener's onComplete; without a local account onError, or
	 * onCancel when ShareSDK.setCancelWithoutAccount(true) was called.
	 */
	public void showUser(String account) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ShareSDK.LocalAccount local = ShareSDK.getLocalAccount(getName());
				if (local == null) {
					if (listener == null) {
						return;
					}
					if (ShareSDK.isCancelWithoutAccount()) {
						listener.onCancel(Platform.this, ACTION_USER_INFOR);
					} else {
						listener.onError(Platform.this, ACTION_USER_INFOR,
								new IllegalStateException("no local account for " + getName()));
					}
					return;
				}
				db.save(local);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(db));
				}
			}
		});
	}

	/** Shares nothing outside the device: logs the content and reports completion to the listener. */
	public void share(final ShareParams params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				log.info("share to " + getName() + ": " + params.values);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/** The profile reply for the signed-in account, keyed as the platform's user API names it. */
	protected HashMap<String, Object> userInfo(PlatformDb db) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("gender", db.getUserGender());
		res.put("icon", db.getUserIcon());
		return res;
	}

	/** What to share; each platform's ShareParams extends it. */
	public static class ShareParams {

		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			values.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}
	}
}
