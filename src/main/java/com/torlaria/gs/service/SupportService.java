package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

/**
 * 支持服务。
 * 
 */
public interface SupportService {

	/**
	 * 获取热门标签集合。
	 */
	ProcessResult getHotTags(Context context);

	/**
	 * 获取热门标签集合。
	 */
	ProcessResult getHotTagsWithResult(Context context);
}
