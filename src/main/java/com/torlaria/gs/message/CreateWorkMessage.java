/*
 * Holds the work's text fields, which fastjson writes as JSON. The cover image travels only
 * through the files map that setImage fills.
 */
package com.torlaria.gs.message;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 创建作品(不含步骤)。应答为 CreateWorkResult，其中 workid 是服务端的作品id。
 */
public class CreateWorkMessage extends BaseMessage {

	public CreateWorkMessage() {
		setMsgCode("3016");
	}

	/** 作品名 */
	private String title;

	/** 标签，逗号分隔；征集作品为征集主题 */
	private String keyword;

	/** 分类名 */
	private String sort;

	/** 步骤数 */
	private String stepnum;

	/** "normal" 或 "levy" */
	private String workType;

	/** 自动分享的平台，"sina_weibo" 或空 */
	private String shareplatform;

	/**
	 * 封面的本地路径，存在 files 的 "image" 下作为文件上传，不写进 JSON。
	 */
	@JSONField(serialize = false)
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStepnum() {
		return stepnum;
	}

	public void setStepnum(String stepnum) {
		this.stepnum = stepnum;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getShareplatform() {
		return shareplatform;
	}

	public void setShareplatform(String shareplatform) {
		this.shareplatform = shareplatform;
	}

	/**
	 * fastjson reads getters, so the annotation is needed here too. Without it the local path
	 * would also be written into the JSON.
	 */
	@JSONField(serialize = false)
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		// The key is added even when image is null, and a second call replaces the earlier path.
		files.put("image", image);
		this.image = image;
	}
}
