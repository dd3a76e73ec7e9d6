/*
 * Response listing work categories plus a cloudtag string. Each worksort entry carries a name, tag
 * and icon, along with an isSelected flag that the client can toggle.
 */
package com.torlaria.gs.message.resp;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 
 * 热门作品分类列表，用以获取主页作品分类项
 *
 */
public class WorkListResult extends BaseRespMessage {

	private ArrayList<worksort> sorts;
	private String cloudtag;

	public ArrayList<worksort> getSorts() {
		return sorts;
	}

	public void setSorts(ArrayList<worksort> sorts) {
		this.sorts = sorts;
	}

	public String getCloudtag() {
		return cloudtag;
	}

	public void setCloudtag(String cloudtag) {
		this.cloudtag = cloudtag;
	}

	/**
	 * Static nested, so entries can be created without a WorkListResult; isSelected starts false
	 * on each new entry.
	 */
	public static class worksort implements Serializable {

		private String sortname;
		private String tag;
		private String sorticon;
		private boolean isSelected = false;

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public String getSortname() {
			return sortname;
		}

		public void setSortname(String sortname) {
			this.sortname = sortname;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getSorticon() {
			return sorticon;
		}

		public void setSorticon(String sorticon) {
			this.sorticon = sorticon;
		}

	}

}
