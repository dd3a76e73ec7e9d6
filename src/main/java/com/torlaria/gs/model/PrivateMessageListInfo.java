/*
 * Models one private message: server fields for id, time, sender, type and contents, plus
 * client-side state for the chat view. Voice download and playback progress and sending progress
 * are tracked by the two enums, which both start at their normal value, and a message can carry a
 * SendMessageTool entity. The contents map is keyed by name, so a voice message stores its length
 * under "content" and its location under "audioPath".
 */
package com.torlaria.gs.model;

import com.torlaria.gs.view.SendMessageTool;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条私信
 */
public class PrivateMessageListInfo {

	/**
	 * 语音的下载和播放状态（客户端）
	 */
	public static enum VoiceState {
		VoiceNormal, VoiceDownloading, VoiceDownDone, VoicePlaying, VoicePlayDone
	}

	/**
	 * 私信的发送状态（客户端）
	 */
	public static enum MessageSate {
		MessageNormal, MessageSending, MessageSendFail
	}

	public VoiceState voiceState = VoiceState.VoiceNormal;

	public MessageSate messageState = MessageSate.MessageNormal;

	public SendMessageTool.SendMessageToolEntity sMTEntity;

	/** 私信id */
	private String messageid;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	/** 发送时间（秒） */
	private long messagetime;

	public long getMessagetime() {
		return messagetime;
	}

	public void setMessagetime(long messagetime) {
		this.messagetime = messagetime;
	}

	/** 发送人id */
	private String formuserid;

	public String getFormuserid() {
		return formuserid;
	}

	public void setFormuserid(String formuserid) {
		this.formuserid = formuserid;
	}

	/** 发送人头像地址 */
	private String formusericon;

	public String getFormusericon() {
		return formusericon;
	}

	public void setFormusericon(String formusericon) {
		this.formusericon = formusericon;
	}

	/** 发送人的用户类型 */
	private int usertype;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/** 0 文字，1 语音 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 内容："content" 文字或语音时长，"audioPath" 语音地址 */
	private Map<String, Object> contents = new HashMap<String, Object>();

	public Map<String, Object> getContents() {
		return contents;
	}

	/**
	 * This replaces the map wholesale. Passing null here makes getContents return null instead of
	 * the empty map created at construction.
	 */
	public void setContents(Map<String, Object> contents) {
		this.contents = contents;
	}

	/** 是否显示时间（客户端） */
	private boolean isShowTime;

	public boolean getIsShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	/** 语音的本地路径（客户端） */
	private String locationAudioPath;

	public String getLocationAudioPath() {
		return locationAudioPath;
	}

	public void setLocationAudioPath(String locationAudioPath) {
		this.locationAudioPath = locationAudioPath;
	}

}
