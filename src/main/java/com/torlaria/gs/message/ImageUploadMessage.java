/*
 * Request that uploads one local image. The image path goes as a file entry, while the type, user
 * id and work id go as ordinary fields. The constructor sets the message code, stores the path in
 * the inherited files map under "img" and sets the type. userId and workId stay null until they
 * are set.
 */
package com.torlaria.gs.message;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 上传图片（背景、头像或作品封面）
 */
public class ImageUploadMessage extends BaseMessage {

	public ImageUploadMessage(String img, int type) {
		setMsgCode("3015");
		setImg(img);
		this.type = type;
	}

	/** 类型 0 背景，1 头像，2 作品封面 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 用户id */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 作品id（作品封面时） */
	private String workId;

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	/**
	 * 要上传的本地图片，存在 files 的 "img" 下，作为文件上传，不写进 JSON。
	 */
	@JSONField(serialize = false)
	public String getImg() {
		// Reads back whatever setImg last stored under "img". The fastjson annotation leaves this
		// getter out of JSON serialization, so the path is not written into the message body.
		return files.get("img");
	}

	public void setImg(String img) {
		// A later call uses the same "img" key, so it replaces the earlier path rather than adding
		// a second image.
		files.put("img", img);
	}

}
