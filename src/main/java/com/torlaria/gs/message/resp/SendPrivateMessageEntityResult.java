/*
 * Response describing one sent private message. It holds the message id and creation time, the
 * ids, names and icons of the receiving and sending users, a type and a mask as plain ints, and a
 * map of contents. All values pass through plain accessors without conversion.
 */
package com.torlaria.gs.message.resp;

import java.util.HashMap;
import java.util.Map;

public class SendPrivateMessageEntityResult extends BaseRespMessage {

	private String messageid;							// 私信id
	private long messagetime;// 私信创建时间
	private String touserid; // 对方id
	private String touserName;
	private String tousericon;
	private String formuseid;
	private String formuserName;
	private String formusericon;
	private int type;// 聊天消息的类型
	private int mask;
	/**
	 * Starts as an empty HashMap, so getContents returns a non-null map until setContents(null) is
	 * called.
	 */
	private Map<String, Object> contents = new HashMap<String, Object>();

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public long getMessagetime() {
		return messagetime;
	}

	public void setMessagetime(long messagetime) {
		this.messagetime = messagetime;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTouserName() {
		return touserName;
	}

	public void setTouserName(String touserName) {
		this.touserName = touserName;
	}

	public String getTousericon() {
		return tousericon;
	}

	public void setTousericon(String tousericon) {
		this.tousericon = tousericon;
	}

	public String getFormuseid() {
		return formuseid;
	}

	public void setFormuseid(String formuseid) {
		this.formuseid = formuseid;
	}

	public String getFormuserName() {
		return formuserName;
	}

	public void setFormuserName(String formuserName) {
		this.formuserName = formuserName;
	}

	public String getFormusericon() {
		return formusericon;
	}

	public void setFormusericon(String formusericon) {
		this.formusericon = formusericon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's put or remove changes this result
	 * directly.
	 */
	public Map<String, Object> getContents() {
		return contents;
	}

	/**
	 * Replaces the map by reference, so later changes to the caller's map show up here.
	 */
	public void setContents(Map<String, Object> contents) {
		this.contents = contents;
	}

}
