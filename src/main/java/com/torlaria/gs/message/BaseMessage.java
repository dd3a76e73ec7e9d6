/*
 * fastjson writes the getter-backed fields as JSON keys. Subclasses fix msgCode in their
 * constructors, while files is only read when the request is sent.
 */
package com.torlaria.gs.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求消息的基类。消息对象本身（fastjson）就是请求体：msgCode 选定服务端的接口，
 * loginuserid 是当前登录用户（游客为 "-1"）。files 里是要随请求上传的本地文件路径
 * （键 "image"、"audio"、"img"），不写进 JSON，而是作为文件单独上传。
 */
public class BaseMessage {

	/** 接口编号 */
	private String msgCode;

	/** 当前登录用户id */
	private String loginuserid;

	/** 随请求上传的本地文件：键为上传名，值为本地路径 */
	@JSONField(serialize = false)
	public Map<String, String> files = new HashMap<String, String>();

	/**
	 * Leaves msgCode and loginuserid null until a subclass or a caller sets them.
	 */
	public BaseMessage() {
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public String getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(String loginuserid) {
		this.loginuserid = loginuserid;
	}
}
