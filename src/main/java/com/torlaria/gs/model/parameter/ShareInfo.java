/*
 * Plain data holder for one share action: the target channel from ShareWay, the text, title and
 * thumbnail bitmap, and the share, image and full URLs. Only the URL prefix has fixed content, and
 * no constructor fills the public fields.
 */
package com.torlaria.gs.model.parameter;

import android.graphics.Bitmap;

/**
 * 分享的消息实体。
 */
public class ShareInfo {

	/**
	 * 分享作品的url。
	 */
	public static final String SHARE_URL_PREFIX = "http://app.example:8000/sharework.html?";

	/**
	 * 分享的类型。
	 */
	public ShareWay 	type;
	/**
	 * 分享的内容。
	 */
	public String 		text;
	/**
	 * 标题。
	 */
	public String 		title;
	/**
	 * 缩略图。
	 */
	public Bitmap 		thumb;
	/**
	 * 需要成为二维码的url。
	 */
	public String 		shareUrl;
	/**
	 * 分享成功后，新浪分享的那张图片，在sdcard中的路径。（只有新浪分享有）
	 */
	public String 		imageUrl;
	/**
	 * 完整的 ulr
	 */
	public String fullUrl;

	public enum ShareWay{
		Weixin, WeixinFriend, Weibo, QQZone, RenRen, DouBan, Evernot, More
	}
}
