/*
 * Sends one long link in url and asks the server for its short form.
 */
package com.torlaria.gs.message;

/**
 * 获取短链接
 */
public class GetShortUrlMessage extends BaseMessage {

	public GetShortUrlMessage() {
		setMsgCode("3043");
	}

	/** 长链接 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
