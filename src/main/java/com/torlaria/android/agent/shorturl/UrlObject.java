/*
 * An immutable pair built by ShortUrlUtil; url_short equals url_long when the server gave no short
 * link.
 */
package com.torlaria.android.agent.shorturl;

/**
 * 短链接结果：长链接和对应的短链接。
 */
public class UrlObject {

	private String url_short;
	private String url_long;

	public UrlObject(String url_long, String url_short) {
		this.url_long = url_long;
		this.url_short = url_short;
	}

	public String getUrl_short() {
		return url_short;
	}

	public String getUrl_long() {
		return url_long;
	}
}
