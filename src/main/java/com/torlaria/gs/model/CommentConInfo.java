/*
 * Carries the body of one comment. For text, content holds the words; for voice, content holds the
 * length in seconds and audioPath holds the audio location.
 */
package com.torlaria.gs.model;

/**
 * 评论内容：文字，或语音的时长和地址
 */
public class CommentConInfo {

	/** 文字，语音时为时长（秒） */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** 语音地址 */
	private String audioPath;

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

}
