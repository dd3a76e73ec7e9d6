/*
 * Contract to follow or unfollow a user by id, with the choice carried by the nested AttentionType
 * enum.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface AttentionService {
	
	/**
	 * 关注用户
	 */
	ProcessResult attentioUser(String userId, AttentionType type, Context context);
	
	/**
	 * 关注
	 */
	enum AttentionType{
		eAttention, eUnAttention
	}

}
