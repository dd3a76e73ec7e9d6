/*
 * Response listing featured works. Each item extends End and adds the work id, cover, title,
 * author name, support rate and category. The category fields sorticon and sortname are public and
 * have no getters or setters, unlike the rest of the item.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.End;

import java.util.List;

/**
 * 精选作品
 */
public class BoutiqueWorkResult extends BaseRespMessage {

	/** 作品列表 */
	private List<workInfo> workarray;

	public List<workInfo> getWorkarray() {
		return workarray;
	}

	public void setWorkarray(List<workInfo> workarray) {
		this.workarray = workarray;
	}

	/**
	 * 精选作品项
	 */
	public static class workInfo extends End {

		private String workid;
		private String icon;
		private String title;
		private String username;
		/** 支持率，小于0 显示 "-" */
		private float support;
		/** 分类图标 */
		public String sorticon;
		/** 分类名称 */
		public String sortname;

		public String getWorkid() {
			return workid;
		}

		public void setWorkid(String workid) {
			this.workid = workid;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		/**
		 * Kept as a float, and the dash rule is applied by the code that displays it. For example,
		 * -1 would show "-", while 0 would not, because only values below zero qualify.
		 */
		public float getSupport() {
			return support;
		}

		public void setSupport(float support) {
			this.support = support;
		}
	}
}
