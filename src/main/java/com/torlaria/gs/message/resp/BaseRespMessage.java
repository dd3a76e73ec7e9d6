/*
 * Base class of the responses; subclasses add their payload fields. resultCode is a plain int, so
 * success is checked by comparing it with ResultCode.Suc.code, which is 1, while Failure is 0.
 */
package com.torlaria.gs.message.resp;

import java.io.Serializable;

/**
 * 服务端应答的基类：resultCode 为 {@link ResultCode#Suc} 时成功，resultDes 是服务端的说明。
 */
public class BaseRespMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only names the two known result values. The field itself stays an int, so any other value
	 * received is kept as it is and matches neither constant.
	 */
	public static enum ResultCode {
		Suc(1), Failure(0);

		public final int code;

		ResultCode(int code) {
			this.code = code;
		}
	}

	/**
	 * Defaults to 0, so a response whose code was never filled in reads the same as Failure.
	 */
	private int resultCode;

	private String resultDes;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDes() {
		return resultDes;
	}

	public void setResultDes(String resultDes) {
		this.resultDes = resultDes;
	}
}
