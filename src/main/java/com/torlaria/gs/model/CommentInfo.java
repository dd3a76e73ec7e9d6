/*
 * Describes the work being commented on so it can be passed between screens. It carries the work
 * id, name, cover and type, plus an optional course name, step id and step sequence and a
 * quick-comment flag, and all of these travel with it when it is serialized.
 */
package com.torlaria.gs.model;

import java.io.Serializable;

/**
 * 要评论的作品（在界面间传递）
 */
public class CommentInfo implements Serializable {

	/**
	 * A fixed serial version keeps instances written earlier readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	private String workName;

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String workicon;

	public String getWorkicon() {
		return workicon;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}

	/** 作品类型 */
	private int worktype;

	public int getWorktype() {
		return worktype;
	}

	public void setWorktype(int worktype) {
		this.worktype = worktype;
	}

	/** 是否快速评论 */
	public boolean isQuick;

	private String coursename;

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	private String stepSequence;

	public String getStepSequence() {
		return stepSequence;
	}

	public void setStepSequence(String stepSequence) {
		this.stepSequence = stepSequence;
	}

	private String stepid;

	public String getStepid() {
		return stepid;
	}

	public void setStepid(String stepid) {
		this.stepid = stepid;
	}

	/**
	 * This is the only accessor for the public isQuick field; there is no getter, so readers use
	 * the field directly.
	 */
	public void setQuick(boolean isQuick) {
		this.isQuick = isQuick;
	}

}
