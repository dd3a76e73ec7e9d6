/*
 * Holds the logged-in user's account data along with profile and statistics fields used for
 * display. setByLoginResult fills the account fields after login, saveToSp writes them to the
 * "app_gaoshou_key" SharedPreferences and getInstanceFromSp rebuilds an instance from the same
 * keys, so the key names in these methods must stay aligned. updateAfterModify, updateUserIcon,
 * setUserBoundStatus and setUsertype(Context, int) change a field and its stored value together,
 * while cleanUserResult touches memory only and clearUserId touches storage only. Each stored
 * value is written with its own edit() and commit(), so every write is synchronous. Most string
 * getters turn null into an empty string.
 */
package com.torlaria.gs.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlaria.gs.R;
import com.torlaria.gs.message.UpdatePersonInfoMessage;
import com.torlaria.gs.message.resp.LoginResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Relation values; getAttentionShipResource compares the relation against STATUS_EACH.
	 */
	public static final byte STATUS_CANCEL = 0;
	public static final byte STATUS_ONE_WAY = 1;
	public static final byte STATUS_EACH = 2;
	/** 用户类型，包括雪兔、高手、雪兔+高手、高手+雪兔4种 */
	private int usertype;
	public static final int USER_TYPE_AUTH = 1;
	/**
	 * "-1" is also the value read when nothing is stored and the value written by cleanUserResult
	 * and clearUserId.
	 */
	private String userid = "-1"; // 用户唯一id
	private boolean status; // 微信是否绑定 0:未绑定 true 1:绑定
	private String username; // 用户姓名
	private String city; // 用户所在城市
	private String gender ; // 用户性別  F 女 M男
	private String userIcon; // 用户头像	
	private String tags; // 用户标签：以\上传
	private String icon;//用户图标

	public int attentioncount;// 用户关注数量
	public int fanscount;// 用户粉丝数量
	public int workNum = 0; // 用户创建的课程数量
	public boolean iscontrol;
	public int heatsuffice; // 粉丝支持数量作品
	public int worksuffice;// 用户支持数量
	public int relation; //关系状态,0未关注， 1关注， 2互相关注
	
	public String desc; // 用户个人简介 eg:没事喜欢研究点高手操作
	public String background; // 背景图
	public int authenticate;//认证
	public String type; // 类型
	public List<WorkInfo> works = new ArrayList<WorkInfo>();
	public String conments;//评论数量
	public int xuetuSupport;//雪兔支持率
	public int gaoshouSupport;//高手支持率
	public float xuetuGrowthRate;//雪兔在飞速成长：70%
	public float gaoshouGrowthRate;//高手在飞速成长：80%
	public float averageScore;//平均分
	public int newFansNum;//新粉丝数量
	public int remNum;//展示数量
	public int newRemNum;//新不展示数量
	public String age; //年龄
	public String xingzuo;//星座
	public String title;//等级
	public String bday;//生日
	public String openId;//openid值
	public String loginType ;// 登录的方式
	public String accessToken;//微信绑定授权时返回的授权码
	/**
	 * The icon fills both icon and userIcon, and gender comes from the argument; usertype must be
	 * a numeric string or Integer.valueOf throws NumberFormatException.
	 */
	public void setByLoginResult(LoginResult lu, String gender) { // 登陆后处理登录结果对象中的数据
		setUserid(lu.getUserid());
		setTags(lu.getTags());//用户标签
		setCity(lu.getCity());
		setIcon(lu.getIcon());//用户图标
		setStatus(lu.isStatus());//微信是否绑定 0:未绑定 true 1:绑定 
		setUsername(lu.getUsername());
		setTags(lu.getTags()); 
		// Any value but "0", including null, turns iscontrol on.
		iscontrol = !"0".equals(lu.getIscontrol()); 
		setUserIcon(lu.getIcon()); 
		setUsertype(Integer.valueOf(lu.getUsertype()));
		setGender(gender);
	}
	
	/**
	 * 清除登录信息
	 */
	public void cleanUserResult() { 
		// Resets memory only; usertype, gender, loginType, openId and accessToken keep their
		// values, and stored preferences stay until rewritten.
		setUserid("-1");
		setTags("");
		setCity("");
		setIcon("");
		setStatus(false);
		setUsername("");
		iscontrol = false; 
		setUserIcon(""); 
	}

	public void updateAfterModify(Context ctx, UpdatePersonInfoMessage message){ // 更新资料后本地用户信息改变
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", 0);
		username = message.getUserName();
		gender = message.getGender();
		city = message.getCity();
		sp.edit().putString("username", username).commit(); 
		sp.edit().putString("gender", gender).commit();
		sp.edit().putString("city", city).commit();
	}

	/**
	 * Stores no separate userIcon; getInstanceFromSp sets userIcon from the icon key.
	 */
	public void saveToSp(Context ctx){ // 将用户信息保存到sp中
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", 0);
		sp.edit().putString("userid", getUserid()).commit();
		sp.edit().putString("username", getUsername()).commit();
		sp.edit().putString("tags", getTags()).commit();//用户标签：以\上传
		sp.edit().putString("city", getCity()).commit();
		sp.edit().putString("icon", getIcon()).commit();//用户图标
		sp.edit().putBoolean("status", isStatus()).commit();//微信是否绑定 0:未绑定 true 1:绑定
		sp.edit().putString("loginType", loginType).commit();
		sp.edit().putString("openId", openId).commit();
		sp.edit().putString("accessToken", accessToken).commit();
		sp.edit().putInt("usertype", getUsertype()).commit();
		sp.edit().putString("gender", getGender()).commit();
	}
	public void updateUserIcon(Context ctx, String userIconUrl) {
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", 0);
		sp.edit().putString("icon", userIconUrl).commit();
		setIcon(userIconUrl);
	}
	
	/**
	 * Defaults when a key is absent: userid "-1", loginType "1", gender "M", usertype 0, openId
	 * and accessToken null, other strings empty.
	 */
	public static UserInfo getInstanceFromSp(Context ctx) { // 从Sp中获取用户信息
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", 0);
		UserInfo userinfo = new UserInfo();
		userinfo.setUserid(sp.getString("userid", "-1"));
		userinfo.setUsername(sp.getString("username", ""));
		userinfo.setTags(sp.getString("tags", ""));
		userinfo.setCity(sp.getString("city", ""));
		userinfo.setStatus(sp.getBoolean("status", false));
		userinfo.setIcon(sp.getString("icon", ""));//用户图标
		userinfo.loginType = sp.getString("loginType", "1");
		userinfo.openId = sp.getString("openId", null);
		userinfo.accessToken = sp.getString("accessToken", null);
		userinfo.setGender(sp.getString("gender", "M"));
		
		userinfo.setUserIcon(sp.getString("icon", ""));//用户头像	
		userinfo.setUsertype(Integer.valueOf(sp.getInt("usertype", 0)));//用户类型
		
		return userinfo;
	}
	
	/**
	 * 直接清空userId
	 * @param ctx
	 */
	public void clearUserId(Context ctx){ 
		// Changes only the stored userid; the in-memory userid of this instance is untouched.
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", 0);
		sp.edit().putString("userid", "-1").commit();
	}

	public void setUserBoundStatus(Boolean status, Context context) { // 设置微信是否绑定
		setStatus(status);
		SharedPreferences sp = context.getSharedPreferences("app_gaoshou_key", 0);
		sp.edit().putBoolean("status", status).commit();
	}
	
	/**
	 * Maps a relation to a button image: 0 gives follow_btn, 2 gives following_btn, and 1 or any
	 * other value gives followed_btn.
	 */
	public static int getAttentionShipResource(int relation){
		if (relation == 0){
			return R.drawable.follow_btn;
		}else if(STATUS_EACH == relation){
			return R.drawable.following_btn; 
		}else{
			return R.drawable.followed_btn;
		}
	}


	public UserInfo(){
		
	}
	public String getLoginUserId(){
		return getUserid()==null?"":getUserid();
		
	}
	
	/**
	 * With a null context neither the field nor the stored value changes.
	 */
	public void setUsertype(Context context,int usertype){
		if(context!=null){
			this.usertype=usertype;
			SharedPreferences sp = context.getSharedPreferences("app_gaoshou_key", 0);
			sp.edit().putInt("usertype", usertype).commit();
		}
			
	}
	
	public String getUserName(){
		return getUsername();
				
	}
	
	public String getUserIcon(){
		return userIcon==null?"":userIcon;
	}
	public String getTags() {
		return tags==null?"":tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCity() {
		return city==null?"":city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIcon() {
		return icon==null?"":icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isStatus() {
		return status;
	}

	/**
	 * Null counts as false.
	 */
	public void setStatus(Boolean status) {
		if(status==null)
			this.status = false;
		else
			this.status = status;
	}

	public String getUsername() {
		return username==null?"":username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public int getUsertype(){
		return usertype;
	}
	/**
	 * A null argument only reassigns the parameter, so the field keeps its previous value.
	 */
	public void setUsertype(Integer usertype){
		if(usertype==null)
			usertype=0;
		else
			this.usertype=usertype;
	}

	public String getGender() {
		return gender==null?"":gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * Unlike the other string getters this can return null; getLoginUserId maps null to an empty
	 * string.
	 */
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	


}
