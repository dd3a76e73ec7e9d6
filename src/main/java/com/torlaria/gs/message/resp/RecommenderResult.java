/*
 * Extends ProcessResult with a userlist of Recommender entries; the accessors store and return the
 * same list reference.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.Recommender;

import java.util.List;

public class RecommenderResult extends ProcessResult {

	private List<Recommender> userlist;

	public List<Recommender> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<Recommender> userlist) {
		this.userlist = userlist;
	}

	
}
