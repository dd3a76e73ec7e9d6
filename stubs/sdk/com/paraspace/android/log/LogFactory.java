/*
 * Stands in for com.paraspace.android.log.LogFactory, the outside logging helper the app takes its
 * loggers from; it hands every call on to commons-logging.
 */
package com.paraspace.android.log;

import org.apache.commons.logging.Log;

public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return org.apache.commons.logging.LogFactory.getLog(clazz);
	}
}
