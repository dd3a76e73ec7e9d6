/*
 * Result of binding or unbinding a third-party account. status tells which of the four outcomes
 * happened, and it is 0 when the response leaves it unset.
 */
package com.torlaria.gs.message.resp;

/**
 * 绑定或解绑第三方账号
 */
public class BundleResult extends BaseRespMessage {

	/** 1 该账号已绑定其他用户，2 绑定成功，3 解绑成功，4 该账号已有自己的用户 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
