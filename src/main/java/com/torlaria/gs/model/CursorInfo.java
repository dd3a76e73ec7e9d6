/*
 * Holds a work's id, cover path and name, which are filled and read directly through public
 * fields.
 */
package com.torlaria.gs.model;

/**
 * 作品的课程游标
 */
public class CursorInfo {

	public String workid;

	public String coverPath;

	public String workname;
}
