/*
 * Describes one sort category in a list: name, tag, icon and a selection flag that starts false;
 * only getters and setters, no logic.
 */
package com.torlaria.gs.model;

public class WorkSortListInfo {

	private String sortname;
	private String tag;
	private String sorticon;
	private boolean isSelect = false;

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
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	

}
