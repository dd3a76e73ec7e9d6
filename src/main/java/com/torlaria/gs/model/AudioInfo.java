/*
 * Holds the client-side state of one voice recording: the file path, its length in seconds, and
 * three flags for whether a recording exists, failed or was cancelled. Callers set the fields
 * while recording and call reset to return to the empty state.
 */
package com.torlaria.gs.model;

/**
 * 录音信息（客户端）：录音文件、时长和录音的结束状态。
 */
public class AudioInfo {

	/** 录音文件的本地路径 */
	private String audioPath;

	/** 录音时长（秒） */
	private int audioLength;

	/** 是否已有录音 */
	private boolean hasRecord;

	/** 录音是否出错 */
	private boolean error;

	/** 录音是否被取消 */
	private boolean cancle;

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isCancle() {
		return cancle;
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}

	/**
	 * 删除录音，回到未录音的状态。
	 */
	public void reset() {
		audioPath = null;
		audioLength = 0;
		hasRecord = false;
		error = false;
		cancle = false;
	}

	/**
	 * 录音没有出错。
	 */
	public boolean isNormalStop() {
		// Only the error flag is read, so a cancelled recording that had no error still counts as
		// a normal stop.
		return !error;
	}
}
