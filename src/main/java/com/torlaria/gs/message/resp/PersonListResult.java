/*
 * Extends ProcessResult rather than BaseRespMessage and adds a list of PersonListInfo users, which
 * the accessors store and return by reference without copying.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;

import java.util.List;

/*
 *头部分类对应下的用户列表，传递相关参数给用户详情界面
 */
public class PersonListResult extends ProcessResult {

	private List<PersonListInfo> userlist;

	public List<PersonListInfo> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<PersonListInfo> userlist) {
		this.userlist = userlist;
	}
	
}
