/*
 * Response to a search. User hits fill userarray and work hits fill workarray. Either list is null
 * when the response leaves it unset, so callers check each list before using it.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.SearchUserInfo;
import com.torlaria.gs.model.SearchWorkInfo;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends BaseRespMessage {

	/** 用户 */
	private List<SearchUserInfo> userarray;

	public List<SearchUserInfo> getUserarray() {
		return userarray;
	}

	public void setUserarray(List<SearchUserInfo> userarray) {
		this.userarray = userarray;
	}

	/** 作品 */
	private List<SearchWorkInfo> workarray;

	public List<SearchWorkInfo> getWorkarray() {
		return workarray;
	}

	public void setWorkarray(List<SearchWorkInfo> workarray) {
		this.workarray = workarray;
	}

}
