/*
 * Response to an image upload; besides the base result fields it holds only one icon address.
 */
package com.torlaria.gs.message.resp;

/**
 * 上传图片
 */
public class ImageUploadResult extends BaseRespMessage {

	/** 新头像的地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
