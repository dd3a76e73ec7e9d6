/*
 * Response for the user ranking. Each entry is a PicInfo, and the list stays null if the response
 * leaves it unset.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.PicInfo;
import java.util.List;

/**
 * 用户排行榜
 */
public class UserTopResult extends BaseRespMessage {

	/** 用户列表 */
	private List<PicInfo> entitylist;

	public List<PicInfo> getEntitylist() {
		return entitylist;
	}

	public void setEntitylist(List<PicInfo> entitylist) {
		this.entitylist = entitylist;
	}

}
