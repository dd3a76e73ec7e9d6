/*
 * Keeps the red-dot counts in static fields, so one set is shared by the whole process and every
 * count starts at 0. Setters store the counts, and the boolean queries turn them into dots; the
 * title-menu dot is true whenever either side-menu dot is. dynamicNum is stored and read back but
 * feeds none of the dot queries.
 */
package com.torlaria.gs.model;

/**
 * 红点提示的状态（客户端）：未读消息、草稿、关注动态和新粉丝的数量。
 */
public class RedDotMsgTips {

	/** 未读系统消息数 */
	private static int message;

	/** 本地草稿数 */
	private static int draftNum;

	/** 新的关注动态数 */
	private static int dynamicNum;

	/** 新粉丝数 */
	private static int newFans;

	public static void setMessage(int message) {
		RedDotMsgTips.message = message;
	}

	/** 侧边菜单"消息"上的红点 */
	public static boolean isMessageTips() {
		return message > 0;
	}

	/** 侧边菜单头像上的红点：有新粉丝或草稿 */
	public static boolean isUserIconTips() {
		return newFans > 0 || draftNum > 0;
	}

	/** 标题栏菜单按钮上的红点：侧边菜单里有红点 */
	public static boolean isTitleMenuTips() {
		return isMessageTips() || isUserIconTips();
	}

	public static int getDraftNum() {
		return draftNum;
	}

	public static void setDraftNum(int draftNum) {
		RedDotMsgTips.draftNum = draftNum;
	}

	public static int getDynamicNum() {
		return dynamicNum;
	}

	public static void setDynamicNum(int dynamicNum) {
		RedDotMsgTips.dynamicNum = dynamicNum;
	}

	public static boolean hasNewFans() {
		return newFans > 0;
	}

	public static void setNewFans(int newFans) {
		RedDotMsgTips.newFans = newFans;
	}
}
