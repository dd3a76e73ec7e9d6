/*
 * Response to the home work list request. entitylist holds the works for the requested page, and
 * usersorts holds categories the user can follow. Each RecommendInfo pairs a category name and
 * icon with a selection flag that is kept on the item itself. This lets a list of choices be
 * toggled in place and then read back.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.MainWorkInfo;

import java.util.List;

/**
 * 主页作品列表；关注列表为空时带上可关注的分类。
 */
public class MainToWorkPageResult extends BaseRespMessage {

	/** 作品列表 */
	private List<MainWorkInfo> entitylist;

	/** 可关注的分类 */
	private List<RecommendInfo> usersorts;

	public List<MainWorkInfo> getEntitylist() {
		return entitylist;
	}

	public void setEntitylist(List<MainWorkInfo> entitylist) {
		this.entitylist = entitylist;
	}

	public List<RecommendInfo> getUsersorts() {
		return usersorts;
	}

	public void setUsersorts(List<RecommendInfo> usersorts) {
		this.usersorts = usersorts;
	}

	/**
	 * 推荐关注的分类
	 */
	public static class RecommendInfo {

		private String sortname;
		private String sorticon;
		/** 是否选中（客户端） */
		private boolean isSelected = false;

		public String getSortname() {
			return sortname;
		}

		public void setSortname(String sortname) {
			this.sortname = sortname;
		}

		public String getSorticon() {
			return sorticon;
		}

		public void setSorticon(String sorticon) {
			this.sorticon = sorticon;
		}

		/**
		 * JavaBean naming reads this getter as a boolean property called selected, not isSelected.
		 */
		public boolean isSelected() {
			return isSelected;
		}

		/**
		 * The flag starts false on every item and changes only through this setter.
		 */
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
