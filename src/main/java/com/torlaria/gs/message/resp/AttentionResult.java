/*
 * Result of following or unfollowing a user. It extends ProcessResult rather than BaseRespMessage,
 * and it adds the relation that holds after the change.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.ProcessResult;

/**
 * 关注或取消关注
 */
public class AttentionResult extends ProcessResult {

	/** 新的关系 0 未关注，1 已关注，2 互相关注 */
	private int relation;

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

}
