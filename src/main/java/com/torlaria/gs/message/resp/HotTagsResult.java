/*
 * Response holding one category's name, icon and tag string, each read and written through plain
 * accessors with no conversion or checks beyond BaseRespMessage.
 */
package com.torlaria.gs.message.resp;

public class HotTagsResult extends BaseRespMessage {

	private String sortname;// 标签名称
	private String tag;// 该类型下的用户使用过的标签ID
	private String sorticon;// 分类图标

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
