/*
 * Response carrying one shortened link. The field keeps its underscored name url_short, and its
 * getter and setter use the same name.
 */
package com.torlaria.gs.message.resp;

/**
 * 短链接
 */
public class GetShortUrlResult extends BaseRespMessage {

	/** 短链接 */
	private String url_short;

	public String getUrl_short() {
		return url_short;
	}

	public void setUrl_short(String url_short) {
		this.url_short = url_short;
	}

}
