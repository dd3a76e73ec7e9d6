/*
 * Response listing past levy themes as Levy items. The list is null if the response leaves it
 * unset.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.Levy;
import java.util.List;

/**
 * 历史征集令
 */
public class HistoryLevyResult extends BaseRespMessage {

	/** 征集主题 */
	private List<Levy> themelist;

	public List<Levy> getThemelist() {
		return themelist;
	}

	public void setThemelist(List<Levy> themelist) {
		this.themelist = themelist;
	}

}
