/*
 * Contract to upload one image described by an ImageUploadMessage, with the outcome in a
 * ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.ImageUploadMessage;
import com.torlaria.gs.model.ProcessResult;

public interface ImageService {
	
	// 单条图片上传
	ProcessResult uploadImage(Context context, ImageUploadMessage imageUploadMessage);

}
