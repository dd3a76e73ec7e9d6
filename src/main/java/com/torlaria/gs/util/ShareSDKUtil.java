/*
 * Builds ShareSDK share parameters for each platform and passes them all to share(), which
 * initialises the SDK, looks up the platform by name, attaches a result listener and starts the
 * share. Sina Weibo, Douban and Evernote get their bitmap written to one cache file. The WeChat
 * targets receive it as image data after the app id is registered, and QZone and Renren take an
 * image URL. Results are turned into toasts on the UI thread; a cancel shows nothing.
 */
package com.torlaria.gs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.BaseActivity;
import com.torlaria.gs.common.Constants;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.logging.Log;

/**
 * Sharing of works and of the app to the social platforms through ShareSDK. The result is told
 * with a toast; a failed Sina Weibo share is reported to the screen's
 * BaseActivity.errorListener when it has one.
 */
public class ShareSDKUtil {

	private static final Log log = LogFactory.getLog(ShareSDKUtil.class);

	/** 分享标题 */
	public static final String AppShareText = "高手——各路高手教你做东西";

	/** 短标题(人人网) */
	public static final String AppShareTitleShort = "高手";

	/**
	 * 作品分享的文字
	 */
	public static String makeWorkShareWork(String workName, String userName) {
		// E.g. userName "A" and workName "B" give "我在高手发现了A的秘籍《B》，一起来学吧！".
		return "我在高手发现了" + userName + "的秘籍《" + workName + "》，一起来学吧！";
	}

	/**
	 * 推荐给微信好友
	 */
	public static void shareApp(Activity activity) {
		// The logo is decoded on every call and is sent as the WeChat thumbnail.
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
		// The message text is the friend text followed by the link, and the same link is the page
		// URL.
		shareToWechat(activity, AppShareTitleShort, Constants.FRIEND_SHARE_TEXT + Constants.kAPPShareURL,
				Constants.kAPPShareURL, logo);
	}

	public static void shareToWechat(Activity activity, String title, String text, String url, Bitmap thumb) {
		shareWebpageToWechat(activity, Wechat.NAME, title, text, url, thumb);
	}

	public static void shareToWechatMoments(Activity activity, String title, String text, String url, Bitmap thumb) {
		shareWebpageToWechat(activity, WechatMoments.NAME, title, text, url, thumb);
	}

	/**
	 * text already holds the link; image may be null.
	 */
	public static void shareToSinaWeibo(Activity activity, String text, String url, Bitmap image) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setUrl(url);
		// Without an image no image path is set, and the share goes out as text and link only.
		String imagePath = saveShareImage(activity, image);
		if (imagePath != null) {
			sp.setImagePath(imagePath);
		}
		share(activity, SinaWeibo.NAME, sp);
	}

	public static void shareToQzone(Activity activity, String title, String text, String url, String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		// Site name and site URL are sent alongside the title link.
		sp.setSite(AppShareTitleShort);
		sp.setSiteUrl(url);
		share(activity, QZone.NAME, sp);
	}

	public static void shareToRenren(Activity activity, String title, String text, String url, String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		share(activity, Renren.NAME, sp);
	}

	public static void shareToDouban(Activity activity, String text, String url, Bitmap image) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setUrl(url);
		String imagePath = saveShareImage(activity, image);
		if (imagePath != null) {
			sp.setImagePath(imagePath);
		}
		share(activity, Douban.NAME, sp);
	}

	public static void shareToEvernote(Activity activity, String title, String text, String url, Bitmap image) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		String imagePath = saveShareImage(activity, image);
		if (imagePath != null) {
			sp.setImagePath(imagePath);
		}
		share(activity, Evernote.NAME, sp);
	}

	/**
	 * Web-page share to WeChat friends or Moments, registered with the app's WeChat id.
	 */
	private static void shareWebpageToWechat(Activity activity, String platformName, String title, String text,
			String url, Bitmap thumb) {
		ShareSDK.initSDK(activity);
		HashMap<String, Object> devInfo = new HashMap<String, Object>();
		// The dev info is registered before share() so that the WeChat platform uses the app's own
		// id.
		devInfo.put("AppId", Constants.WeiXin_APP_ID);
		devInfo.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(platformName, devInfo);

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		if (thumb != null) {
			// A WeChat thumbnail is passed in memory rather than through saveShareImage's file.
			sp.setImageData(thumb);
		}
		share(activity, platformName, sp);
	}

	private static void share(final Activity activity, final String platformName, Platform.ShareParams sp) {
		ShareSDK.initSDK(activity);
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		// The listener is set on each share, replacing any listener left from an earlier share on
		// this platform.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// Listener callbacks may arrive off the UI thread, so the toast is posted to it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				log.error("分享失败：" + platformName, t);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a Weibo failure on a BaseActivity whose onWeiboShareError returns
						// true skips the toast; every other failure shows it.
						if (SinaWeibo.NAME.equals(platformName) && activity instanceof BaseActivity
								&& ((BaseActivity) activity).onWeiboShareError()) {
							return;
						}
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
			}
		});
		platform.share(sp);
	}

	/**
	 * Writes the picture to a file in the app's cache for the platforms that take a path. Null
	 * when there is no picture or it cannot be written.
	 */
	private static String saveShareImage(Activity activity, Bitmap image) {
		if (image == null) {
			return null;
		}
		// The same file name is used for every share, so each call overwrites the previous
		// picture.
		File file = new File(activity.getCacheDir(), "share_image.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written as a JPEG at quality 90.
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			log.error("保存分享图片失败", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					log.error("关闭文件失败", e);
				}
			}
		}
	}
}
