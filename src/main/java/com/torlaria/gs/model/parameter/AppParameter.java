/*
 * Holds the app-wide settings returned at login (followed category codes, system configuration,
 * work categories and a cloud tag) and keeps them as one JSON string in private shared
 * preferences. saveToSp copies the fields out of a LoginResult, writes the JSON and returns the
 * new object. getInstanceFromSp reads the same key back and rebuilds the object with fastjson, so
 * it only yields data after a save has run.
 */
package com.torlaria.gs.model.parameter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.message.resp.WorkListResult;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.model.UserSorts;
import com.torlaria.gs.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * app 参数。
 */
public class AppParameter{

	private static final String		SP_KEY	= "sp_key_app";

	private List<UserSorts>			sorts;			// 	关注分類code。

	private SysCode					sysCode;		//	系统配置。

	private ArrayList<WorkListResult.worksort> worksorts;

	private String cloudtag;//云标签

	public List<UserSorts> getSorts() {
		return sorts;
	}

	public void setSorts(List<UserSorts> sorts) {
		this.sorts = sorts;
	}

	public SysCode getSysCode() {
		return sysCode;
	}

	public void setSysCode(SysCode sysCode) {
		this.sysCode = sysCode;
	}

	public ArrayList<WorkListResult.worksort> getWorksorts() {
		return worksorts;
	}

	public void setWorksorts(ArrayList<WorkListResult.worksort> worksorts) {
		this.worksorts = worksorts;
	}

	public String getCloudtag() {
		// Never returns null: an unset tag reads as an empty string.
		return cloudtag == null ? "" : cloudtag;
	}

	public void setCloudtag(String cloudtag) {
		this.cloudtag = cloudtag;
	}


	public static AppParameter saveToSp(LoginResult loginResult, Context context){
		AppParameter appParameter = new AppParameter();
		appParameter.setCloudtag(loginResult.getCloudtag());
		appParameter.setSorts(loginResult.getSorts());
		appParameter.setWorksorts(loginResult.getWorksorts());
		appParameter.setSysCode(loginResult.getSysCode());
		SharedPreferences sp	= context.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		// commit writes synchronously, so the JSON is stored before this method returns the
		// object.
		sp.edit().putString(SP_KEY, JSON.toJSONString(appParameter)).commit();
		return appParameter;
	}

	public static AppParameter getInstanceFromSp(Context context){
		SharedPreferences sp	= context.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		String jsonStr = sp.getString(SP_KEY, null);
		// Returns null when StringUtils.isEmpty rejects the stored string; otherwise fastjson
		// rebuilds the object from the saved JSON.
		return ! StringUtils.isEmpty(jsonStr) ? JSON.parseObject(jsonStr, AppParameter.class) : null;
	}

}
