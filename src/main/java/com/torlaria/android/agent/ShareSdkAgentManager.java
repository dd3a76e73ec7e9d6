/*
 * Shares a work in two ways, and both first shorten a long URL through ShortUrlUtil, whose
 * callback always arrives on the UI thread and carries the long URL when shortening fails.
 * shareWork shows the picker, and share dispatches on the chosen index once the short link is
 * back. autoShareWork builds the URL itself and posts straight to Weibo without any UI.
 */
package com.torlaria.android.agent;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import com.torlaria.android.agent.shorturl.ShortUrlInterface;
import com.torlaria.android.agent.shorturl.ShortUrlUtil;
import com.torlaria.android.agent.shorturl.UrlObject;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.SharePopWindow;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 分享作品。
 */
public class ShareSdkAgentManager {

	private static final Log log = LogFactory.getLog(ShareSdkAgentManager.class);

	/**
	 * 弹出分享窗口；用户选择目标后，先把 info.fullUrl 换成短链接（info.shareUrl），再分享到所选目标。
	 * 目标与 WorkBackCover 的分享按钮相同：0 微信，1 朋友圈，2 新浪微博，3 QQ空间，4 人人，5 豆瓣，
	 * 6 印象笔记，7 复制链接。
	 */
	public static void shareWork(final Activity activity, final ShareInfo info) {
		// SharePopWindow shows itself when constructed.
		SharePopWindow window = new SharePopWindow(activity);
		window.setPopListener(new SharePopWindow.SharePopWindowListener() {
			@Override
			public void onClickBtn(int tag) {
				share(activity, info, tag);
			}
		});
	}

	/**
	 * 把 info.fullUrl 换成短链接后分享到 tag 所指的目标（同 shareWork 的目标编号）。
	 */
	private static void share(final Activity activity, final ShareInfo shareInfo, final int tag) {
		final String AppShareTitle = ShareSDKUtil.AppShareText;

		// The dialog is dismissed only inside the callback; since ShortUrlUtil always posts a
		// result, the dialog does not stay up after a failed shortening.
		final CustomProgressDialog pdialog = CustomProgressDialog.createDialog(activity);
		pdialog.show();

		ShortUrlUtil shorturl = new ShortUrlUtil(shareInfo.fullUrl);
		shorturl.setShortUrlInterface(new ShortUrlInterface() {

			@Override
			public void handleResult(ShortUrlUtil shortUrlUtil, UrlObject urlobject) {
				pdialog.dismiss();
				// shareUrl is written back into the caller's ShareInfo, so the object keeps the
				// link after sharing; when shortening failed it holds fullUrl itself.
				shareInfo.shareUrl = urlobject.getUrl_short();
				switch (tag) {
				case 0:
					ShareSDKUtil.shareToWechat(activity, AppShareTitle, shareInfo.text,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 1:
					ShareSDKUtil.shareToWechatMoments(activity, AppShareTitle, shareInfo.text,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 2:
					// Unlike the WeChat targets, the Weibo, Douban and Evernote targets also
					// append the short link to the body text; Qzone and Renren pass imageUrl
					// instead of thumb.
					ShareSDKUtil.shareToSinaWeibo(activity,
							shareInfo.text + " 查看秘籍:" + shareInfo.shareUrl + " @example_app",
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 3:
					ShareSDKUtil.shareToQzone(activity, AppShareTitle,
							shareInfo.text, shareInfo.shareUrl, shareInfo.imageUrl);
					break;
				case 4:
					ShareSDKUtil.shareToRenren(activity, ShareSDKUtil.AppShareTitleShort, shareInfo.text,
							shareInfo.shareUrl, shareInfo.imageUrl);
					break;
				case 5:
					ShareSDKUtil.shareToDouban(activity, shareInfo.text + " 查看秘籍:" + shareInfo.shareUrl,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 6:
					ShareSDKUtil.shareToEvernote(activity, AppShareTitle,
							shareInfo.text + " 查看秘籍:" + shareInfo.shareUrl,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 7:
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// Target 7 only copies the trimmed link to the clipboard; an index outside 0
					// to 7 reaches default and does nothing once the dialog has closed.
					cmb.setText(shareInfo.shareUrl.trim());
					break;
				default:
					break;
				}
			}
		});
		shorturl.execute();
	}

	/**
	 * 作品上传完成后自动分享：只在作品设置了自动分享到新浪微博（shareplatform 为 "sina_weibo"）
	 * 且微博已经授权时，不弹界面直接分享到新浪微博。失败时忽略。
	 * 
	 * @param bean 上传完成的作品，workId 为服务器上的作品 id
	 */
	public static void autoShareWork(WorkBean bean, final Context ctx) {
		// Any other platform value, including null, stops here, because the constant is the
		// receiver of equals.
		if (!"sina_weibo".equals(bean.getShareplatform())) {
			return;
		}
		final String text;
		final String imagePath = bean.getImage();
		String fullUrl;
		try {
			// Both the text and the URL depend on the current user and on the work's server id;
			// any exception while building them ends the auto share with only a log entry.
			text = ShareSDKUtil.makeWorkShareWork(bean.getTitle(), AppContext.getUser(ctx).getUsername());
			// The long URL is the share prefix plus a JSON query for the work, e.g. user id 7 and
			// workId 42 make it end in "&userid=7&workid=42".
			fullUrl = ShareInfo.SHARE_URL_PREFIX + "format=json&clientid=2&method=com.gf.fish.gs.queryCourse"
					+ "&userid=" + AppContext.getLoginUserId() + "&workid=" + bean.getWorkId();
		} catch (Exception e) {
			log.error("自动分享到新浪微博异常", e);
			return;
		}

		ShortUrlUtil shorturl = new ShortUrlUtil(fullUrl);
		shorturl.setShortUrlInterface(new ShortUrlInterface() {
			@Override
			public void handleResult(ShortUrlUtil shortUrlUtil, UrlObject urlObject) {
				try {
					ShareSDK.initSDK(ctx);
					Platform weibo = ShareSDK.getPlatform(ctx, SinaWeibo.NAME);
					// Without a valid authorization sharing would need the login screen.
					if (!weibo.isValid()) {
						return;
					}
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.setText(text + " 查看秘籍:" + urlObject.getUrl_short() + " @example_app");
					// A missing or empty local image path still shares the text alone.
					if (imagePath != null && imagePath.length() > 0) {
						sp.setImagePath(imagePath);
					}
					weibo.share(sp);
				} catch (Exception e) {
					log.error("自动分享到新浪微博异常", e);
				}
			}
		});
		shorturl.execute();
	}
}
