package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.model.ProcessResult;

/**
 * 点赞相关的服务接口。
 */
public interface likeService {

	/**
	 * 点赞、取消赞
	 */
	public ProcessResult GetLikeDisLike(Context ctx,LikeMessage pmsg);

}
