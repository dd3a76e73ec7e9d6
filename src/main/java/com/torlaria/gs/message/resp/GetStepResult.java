/*
 * Holds one page of a work's steps together with details of the work itself, as a response that
 * extends BaseRespMessage. steplist carries each step's image, audio and labels; workinfo carries
 * the author, counts and creation time; pageNum, pageSize and listcount describe paging. The
 * nested MyStepRect and MyStepPointF are small serializable float holders, and MyStepRect converts
 * to an Android RectF on demand. WorkInfo.getFormatCreateTime turns the stored creation time into
 * display text through DateUtil.
 */
package com.torlaria.gs.message.resp;

import android.graphics.RectF;

import com.alibaba.fastjson.annotation.JSONField;
import com.torlaria.gs.message.DateUtil;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/*
 * 获取作品步骤
 * */
public class GetStepResult extends BaseRespMessage implements Serializable {

	private static final long	serialVersionUID	= -7999863838465976152L;
	
	/**
	 * pageSize is kept as a String while pageNum is an int, so a caller that computes with the
	 * page size must parse it first.
	 */
	public String pageSize;
	public int pageNum;
	public List<StepResultInfo> steplist;
	public WorkInfo workinfo;
	/**
	 * The annotation binds this field to the JSON key listcount for fastjson, using the same
	 * spelling as the field name.
	 */
	@JSONField(name="listcount") public int listcount;
	/**
	 * Separate from WorkInfo.isreport, which is an int; nothing in this class copies one value to
	 * the other.
	 */
	public boolean isreport;
	
	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public List<StepResultInfo> getSteplist() {
		return steplist;
	}

	public void setSteplist(List<StepResultInfo> steplist) {
		this.steplist = steplist;
	}
	
	/**
	 * The four fields are package-private and have no setters, so code outside this package can
	 * set them only through the four-argument constructor.
	 */
	public static class MyStepRect implements Serializable {
		private static final long	serialVersionUID	= 1L;

		float left;

		float top;

		float right;

		float bottom;
		
		public MyStepRect() {
		}

		public MyStepRect(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
		
		/**
		 * Builds a fresh RectF on every call, so changes to the returned rectangle never flow back
		 * into this object.
		 */
		public RectF toRectF(){
			return new RectF(left, top, right, bottom);
		}
	}
	
	public static class MyStepPointF implements Serializable {
		private static final long	serialVersionUID	= 1L;
		public float x;
		public float y;
	}
	
	public static class StepResultInfo implements Serializable {
		public String audiolength;
		public String image;
		public String sequence;
		/**
		 * Defaults to an empty string, so audio stays non-null unless setAudio(null) is called or
		 * a null is written in.
		 */
		public String audio = "";
		public String stepid;
		public String stepMode;
		public List<Label> labels;
		public String getAudiolength() {
			return audiolength;
		}
		public void setAudiolength(String audiolength) {
			this.audiolength = audiolength;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getAudio() {
			return audio;
		}
		public void setAudio(String audio) {
			this.audio = audio;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getStepid() {
			return stepid;
		}
		public void setStepid(String stepid) {
			this.stepid = stepid;
		}
		public String getStepMode() {
			return stepMode;
		}
		public void setStepMode(String stepMode) {
			this.stepMode = stepMode;
		}
		public List<Label> getLabels() {
			return labels;
		}
		public void setLabels(List<Label> labels) {
			this.labels = labels;
		}
		
	}
	
	/**
	 * An inner (non-static) class: every instance keeps a reference to an enclosing GetStepResult,
	 * and Java serialization of a WorkInfo also writes that enclosing object.
	 */
	public class WorkInfo implements Serializable {
		private String workid;
		private String workname;
		private String workicon;
		private String keywords;
		private String username;
		private String userid;
		private String usericon;
		private int usertype;
		private String sortname;
		private String title;
		private int worksupport;
		private float workpotential;
		private String workcreatime;
		private int readnum;
		private int relation;
		private int isreport;
		private int islike;
		private int cmtcount;
		/**
		 * Starts true for every new WorkInfo; within this class only setFirstShow changes it.
		 */
		private boolean firstShow = true;
		
		public String getWorkname() {
			return workname;
		}
		public void setWorkname(String workname) {
			this.workname = workname;
		}
		public String getWorkicon() {
			return workicon;
		}
		public void setWorkicon(String workicon) {
			this.workicon = workicon;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getUsericon() {
			return usericon;
		}
		public void setUsericon(String usericon) {
			this.usericon = usericon;
		}
		public int getUsertype() {
			return usertype;
		}
		public void setUsertype(int usertype) {
			this.usertype = usertype;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSortname() {
			return sortname;
		}
		public void setSortname(String sortname) {
			this.sortname = sortname;
		}
		public int getWorksupport() {
			return worksupport;
		}
		public void setWorksupport(int worksupport) {
			this.worksupport = worksupport;
		}
		public float getWorkpotential() {
			return workpotential;
		}
		public void setWorkpotential(float workpotential) {
			this.workpotential = workpotential;
		}
		public int getIsreport() {
			return isreport;
		}
		public void setIsreport(int isreport) {
			this.isreport = isreport;
		}
		public int getIslike() {
			return islike;
		}
		public void setIslike(int islike) {
			this.islike = islike;
		}
		public int getCmtcount() {
			return cmtcount;
		}
		public void setCmtcount(int cmtcount) {
			this.cmtcount = cmtcount;
		}
		public boolean isFirstShow() {
			return firstShow;
		}
		public void setFirstShow(boolean firstShow) {
			this.firstShow = firstShow;
		}
		public String getWorkid() {
			return workid;
		}
		public void setWorkid(String workid) {
			this.workid = workid;
		}
		public String getWorkcreatime() {
			return workcreatime;
		}
		/**
		 * Returns an empty string when StringUtils.isEmpty reports workcreatime empty. Otherwise
		 * it parses the value as whole seconds and multiplies by 1000 for the millisecond Date
		 * constructor, so "1500000000" becomes 1500000000000 ms before DateUtil.date2Str formats
		 * it. A non-numeric value makes Long.parseLong throw NumberFormatException, which is not
		 * caught here.
		 */
		public String getFormatCreateTime() {
			String createTime = "";
			if(StringUtils.isEmpty(workcreatime)){
				return createTime;
			}
			long createTimes = Long.parseLong(workcreatime);
			createTime = DateUtil.date2Str(new Date(createTimes * 1000));
			return createTime;
		}
		public void setWorkcreatime(String workcreatime) {
			this.workcreatime = workcreatime;
		}
		public int getReadnum() {
			return readnum;
		}
		public void setReadnum(int readnum) {
			this.readnum = readnum;
		}
		public int getRelation() {
			return relation;
		}
		public void setRelation(int relation) {
			this.relation = relation;
		}
		
	}
	
}
