/*
 * Response to a like request: operateCode holds the raw result, heatvalue holds a plain int, and
 * returnStatus maps the code onto GsCommon.operateResult.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.common.GsCommon;

public class LikeResult extends BaseRespMessage{

	public int operateCode;   // 0：重复点赞，1：点赞失败，2：点赞成功
	
	private GsCommon.operateResult moperateResult;

	public int heatvalue;  // 作品热度值
	
	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}
	
	public int getHeatvalue() {
		return heatvalue;
	}

	public void setHeatvalue(int heatvalue) {
		this.heatvalue = heatvalue;
	}

	// 若 operateCode == 1：失败
	public GsCommon.operateResult returnStatus(){
		// Any code other than 1 or 2, such as 0 or an unexpected 5, falls through to
		// OPERATE_REPEAT.
		return operateCode ==1 ?  GsCommon.operateResult.OPERATE_FAIL : 
				operateCode ==2 ?  GsCommon.operateResult.OPERATE_SUC : 
					GsCommon.operateResult.OPERATE_REPEAT; 
	}
	
}
