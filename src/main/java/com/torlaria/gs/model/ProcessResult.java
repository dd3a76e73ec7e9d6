/*
 * Wraps the outcome of a service call as a code, a value and a description. The static factories
 * build the three cases: success with a result object, a server-side failure carrying the response
 * and its result description, and a network failure carrying only the exception message. Callers
 * check getCode against CODE_SUC before reading the value.
 */
package com.torlaria.gs.model;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.resp.BaseRespMessage;

/**
 * 服务调用的处理结果：code 为 200 表示成功，value 是结果对象（通常是服务端的应答），
 * desc 是失败的说明。
 */
public class ProcessResult extends BaseRespMessage {

	private static final long serialVersionUID = 1L;

	public static final int CODE_SUC = 200;
	public static final int CODE_FAIL = 500;

	private int code;

	private Object value;

	private String desc;

	public ProcessResult() {
	}

	/**
	 * 成功的结果，value 为结果对象。
	 */
	public static ProcessResult Suc(Object value) {
		ProcessResult result = new ProcessResult();
		result.setCode(CODE_SUC);
		result.setValue(value);
		return result;
	}

	/**
	 * 服务端返回失败：value 为应答本身，desc 为服务端的说明。
	 */
	public static ProcessResult Fail(BaseRespMessage resp) {
		ProcessResult result = new ProcessResult();
		result.setCode(CODE_FAIL);
		result.setValue(resp);
		result.setDesc(resp.getResultDes());
		return result;
	}

	/**
	 * 网络请求异常。
	 */
	public static ProcessResult Fail(HttpException e) {
		ProcessResult result = new ProcessResult();
		result.setCode(CODE_FAIL);
		result.setDesc(e.getMessage());
		return result;
	}

	public int getCode() {
		return code;
	}

	public ProcessResult setCode(int code) {
		this.code = code;
		return this;
	}

	public Object getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(Class<T> clazz) {
		// The cast is unchecked and clazz is never used, so a wrong type only shows up as a
		// ClassCastException at the caller's assignment, not here.
		return (T) value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * 没有说明时返回 defaultDesc。
	 */
	public String getDesc(String defaultDesc) {
		// Null and empty both fall back, so a result from Fail(HttpException) whose exception had
		// a null message yields defaultDesc.
		return desc == null || desc.length() == 0 ? defaultDesc : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
