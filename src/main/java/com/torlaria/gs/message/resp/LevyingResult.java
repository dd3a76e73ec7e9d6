/*
 * Response with the works under a theme that is still collecting entries. It uses the same
 * MainWorkInfo items as the home work list.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.MainWorkInfo;
import java.util.List;

/**
 * 正在征集的主题下的作品
 */
public class LevyingResult extends BaseRespMessage {

	/** 作品列表 */
	private List<MainWorkInfo> entitylist;

	public List<MainWorkInfo> getEntitylist() {
		return entitylist;
	}

	public void setEntitylist(List<MainWorkInfo> entitylist) {
		this.entitylist = entitylist;
	}

}
