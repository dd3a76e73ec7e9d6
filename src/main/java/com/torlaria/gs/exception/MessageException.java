/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.torlaria.gs.exception;

/**
 * 消息异常
 * 
 */
public class MessageException extends Exception {
	
	public MessageException(String msg) {
		super(msg);
	}
	
}
