/*
 * Holds app-wide string values with no logic: the share link and share text, preference and intent
 * keys, tab ids, and the MobclickAgent_Name labels.
 */
package com.torlaria.gs.common;

public class Constants {
	public static final String MEM_TAG = "memoryDetact";

	/**
	 * SHART_URL and kAPPShareURL hold the same link, so changing one without the other makes them
	 * diverge.
	 */
	public static final String SHART_URL = "http://share.example/d.html";
	public static final String kAPPShareURL = "http://share.example/d.html";
	public static final String FRIEND_SHARE_TEXT = "发现一个很好玩的应用，高手。上面有好多各路高手在教你做东西，你也可以上去show 一下自己的绝活哦！下载：";
	public static final String APP_TIPS_KEY = "app_tips_key";
	public static final String WeiXin_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	//第一次打开app 
	public static final String FIRST_FLAG = "welcome";
	/**
	 * Tab ids are the strings "0", "1" and "2", not ints, so they must be compared with equals.
	 */
	public static final String FIRST_TAB = "0";
	public static final String SECOND_TAB = "1";
	public static final String THIRD_TAB = "2";
	
	
	
	public static final String KEY_OPEN_GPS = "openGps";
	
	public static final String KEY_ACTIVITY_RESULT = "activityResult";
	public static final String APP_GAOSHOU_KEY = "app_gaoshou_key";
	/**
	 * Single-value enum, with GUIDE as its only constant.
	 */
	public enum SP_KEY{
		GUIDE;
	}
	public static final String KEY_LOGIN_FLAG = "login";
	
	public static final String APP_SYS_CODE_KEY = "app_sys_code_key";
	public static final String APP_TIPS_1 = "app_tips_1";
	public static final String APP_TIPS_2 = "app_tips_2";
	public static final String APP_TIPS_3 = "app_tips_3";
	public static final String App_TIPS_4 = "app_tips_4";
	public static final String APP_TIPS_4_HAS_SHOW = "app_tips_4_has_show";
	
	public static final String KEY_UPDATE_PERSION_INFO_BACK = "PERSIONBCK";
	
	public enum BroadcaseAction{
		Finish_Choise_Step,
	}
	
	public static final String MobclickAgent_Name_New = "New";
	public static final String MobclickAgent_Name_Heat = "Heat";
	public static final String MobclickAgent_Name_Potential = "Potential";
	public static final String MobclickAgent_Name_Attention = "Attention";
	/**
	 * The constant is named Discory, but its value is "explore", so code matching on the value
	 * must use that lowercase string.
	 */
	public static final String MobclickAgent_Name_Discory = "explore";

}
