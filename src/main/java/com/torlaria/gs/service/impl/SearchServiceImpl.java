/*
 * Runs a paged server search. search puts the type into the message key, the search string into
 * its tag and the page number into the message, then sends it through a new HttpAccessor built on
 * the activity. It returns Suc or Fail by the result code, or Fail with the exception on
 * HttpException.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.SearchMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.SearchResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.SearchService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class SearchServiceImpl implements SearchService{
	
	private static final Log log = LogFactory.getLog(SearchServiceImpl.class);

	@Override
	public ProcessResult search(int pagenum, int type, String searchstr,Activity act) {
		NetworkAccessor netAccess = new HttpAccessor(act);
		ProcessResult ret;
		try {
			SearchMessage sh = new SearchMessage();
			sh.setKey(type);
			sh.setTag(searchstr);
			sh.setPageNum(pagenum);
			// Success and failure are logged at info level; the failure line appends the server's
			// description.
			SearchResult sr = netAccess.call(sh, SearchResult.class);
			if(BaseRespMessage.ResultCode.Suc.code ==sr.getResultCode()){
				log.info("搜索接口成功！");
				ret = ProcessResult.Suc(sr);
			}
			else{
				log.info("搜索接口失败！"+sr.getResultDes());
				ret = ProcessResult.Fail(sr);
			}
		}catch (HttpException e) {
			log.error("搜索接口异常！",e);
			ret = ProcessResult.Fail(e);
		}
		return ret;
	}

}
