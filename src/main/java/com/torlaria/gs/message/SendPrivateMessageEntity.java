/*
 * Private message to another user: text content, recipient and a type go into fields, while image
 * and audio paths live in the inherited files map. No message code is set in this class.
 */
package com.torlaria.gs.message;

public class SendPrivateMessageEntity extends BaseMessage {

	private String content;
	
	private String touserid;
	
	private int type;   //类型，0文字，1语音，2图片

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}
	
	/**
	 * No image field exists; this reads back whatever setImg stored under "img" in files, or
	 * whatever the map returns when nothing was put there.
	 */
	public String getImg() {
		return files.get("img");
	}

	public void setImg(String img) {
		files.put("img", img);
	}
	
	public String getAudio() {
		return files.get("audio");
	}

	/**
	 * Shares the "audio" key style with other messages, so a second call replaces the earlier
	 * audio path.
	 */
	public void setAudio(String audio) {
		files.put("audio", audio);
	}
	
}
