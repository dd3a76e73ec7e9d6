/*
 * A checked exception with a message and an optional cause, so callers must catch or declare it.
 */
package com.torlaria.gs.exception;

/**
 * 网络请求异常：连接、传输失败或服务端返回了非 200 的 HTTP 状态、无法解析的应答。
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
