/*
 * Represents one work as it appears in the home list: identity, cover, author details, comment,
 * support and like counts, publish time, growth rate, and the users who liked it. All fields are
 * plain properties with getters and setters, so filling them from server data relies on the
 * property names. The active flag exists only on the client and records whether the current user
 * has liked the work. goodlist carries the likers as Good items.
 */
package com.torlaria.gs.model;

import java.util.ArrayList;

/**
 * 主页列表中的作品
 */
public class MainWorkInfo {

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	private String workname;

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	/** 作品封面地址 */
	private String workicon;

	public String getWorkicon() {
		return workicon;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}

	/** 作者id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 作者 */
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 作者头像地址 */
	private String usericon;

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	/** 作者的用户类型 */
	private int usertype;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/** 评论数 */
	private int workcmtcount;

	public int getWorkcmtcount() {
		return workcmtcount;
	}

	public void setWorkcmtcount(int workcmtcount) {
		this.workcmtcount = workcmtcount;
	}

	/** 热度 */
	private int worksupport;

	public int getWorksupport() {
		return worksupport;
	}

	public void setWorksupport(int worksupport) {
		this.worksupport = worksupport;
	}

	/** 发布时间 */
	private long workcreatime;

	public long getWorkcreatime() {
		return workcreatime;
	}

	public void setWorkcreatime(long workcreatime) {
		this.workcreatime = workcreatime;
	}

	/** 成长率（%） */
	private float workgrow;

	public float getWorkgrow() {
		return workgrow;
	}

	public void setWorkgrow(float workgrow) {
		this.workgrow = workgrow;
	}

	/** 点赞数 */
	private int workgoodcount;

	public int getWorkgoodcount() {
		return workgoodcount;
	}

	public void setWorkgoodcount(int workgoodcount) {
		this.workgoodcount = workgoodcount;
	}

	/** 点赞的用户，当前用户点过赞时排在第一个 */
	private ArrayList<Good> goodlist;

	public ArrayList<Good> getGoodlist() {
		return goodlist;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * up here too.
	 */
	public void setGoodlist(ArrayList<Good> goodlist) {
		this.goodlist = goodlist;
	}

	/** 当前用户是否点过赞（客户端） */
	private boolean active;

	public boolean isActive() {
		return active;
	}

	/**
	 * Nothing in this class updates goodlist or workgoodcount when this flag changes.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * 点赞的用户
	 */
	public static class Good {

		/**
		 * Each liker carries only an id, an avatar location and a user type.
		 */
		private String userid;
		private String usericon;
		private int usertype;

		public Good() {
		}

		/**
		 * This constructor sets only userid and usericon, so usertype stays 0 until setUsertype is
		 * called.
		 */
		public Good(String userid, String usericon) {
			this.userid = userid;
			this.usericon = usericon;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUsericon() {
			return usericon;
		}

		public void setUsericon(String usericon) {
			this.usericon = usericon;
		}

		public int getUsertype() {
			return usertype;
		}

		public void setUsertype(int usertype) {
			this.usertype = usertype;
		}
	}

}
