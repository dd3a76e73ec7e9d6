/*
 * Describes one work record as strings, with an upload status code and a work type, and can be
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must write and read the same thirteen strings in the same order, or every later field is
 * shifted. imageChoosed and workType are not parcelled, so an unparcelled copy gets "false" and
 * WORK_TYPE_NORMAL from its field default and the no-argument constructor.
 */
package com.torlaria.gs.database.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

@SuppressLint("ParcelCreator")
public class WorkBean implements Parcelable {

	public String localid = "";
	public String title = "";
	public String keyword = "";
	public String sort = "";

	/**
	 * Left out when fastjson writes this bean to JSON, but still written to and read from the
	 * Parcel.
	 */
	@JSONField(serialize = false)
	public String image = "";

	public String stepnum = "";
	public String workicon = "";

	/**
	 * Holds IMAGE_CHOOSE or IMAGE_NOT_CHOOSE as text, not a boolean.
	 */
	public String imageChoosed = "false";
	/**
	 * Holds WORK_TYPE_NORMAL or WORK_TYPE_LEVY; each constructor sets it again.
	 */
	public String workType = "normal";

	public static final String WORK_TYPE_NORMAL = "normal";
	public static final String WORK_TYPE_LEVY = "levy";

	public static final String IMAGE_CHOOSE = "true";
	public static final String IMAGE_NOT_CHOOSE = "false";

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getImageChoosed() {
		return imageChoosed;
	}

	public void setImageChoosed(String imageChoosed) {
		this.imageChoosed = imageChoosed;
	}

	public String getWorkicon() {
		return workicon;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}

	public String getLocalid() {
		return localid;
	}

	public void setLocalid(String localid) {
		this.localid = localid;
	}

	public String workId = "";
	public String workname = "";
	public String username = "";
	public String sortname = "";

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workid) {
		this.workId = workid;
	}

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStepnum() {
		return stepnum;
	}

	public void setStepnum(String stepnum) {
		this.stepnum = stepnum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// 上传状态字段
	public String status = STATUS.Not_Upload.status;

	// 上传状态的枚举
	public enum STATUS {
		/**
		 * Codes are matched as exact text, so "1" does not match Upload_Failure's "1.0"; the
		 * status field starts as Not_Upload's "0".
		 */
		Not_Upload("0"), Upload_Failure("1.0"), Created_Work("2.0"), Uploading(
				"4"), Waiting("5"), Other("");
		
		private STATUS(String s){
			status = s;
		}
		
		final public String status;
		
		/**
		 * Linear scan over the values; any unmatched code, including null, gives Other, and ""
		 * also maps to Other because that is its code.
		 */
		public static STATUS getStatus(String status){
			for(STATUS s : STATUS.values()){
				if(s.status.equals(status)){
					return s;
				}
			}
			return Other;
		}
	}

	/**
	 * Used by createFromParcel, so every unparcelled work is typed normal.
	 */
	public WorkBean() {
		super();
		workType = WORK_TYPE_NORMAL;
	}

	/**
	 * Only this constructor makes a levy work, filled with just a keyword and a sort.
	 */
	public WorkBean(String keyword, String sort) {
		super();
		this.keyword = keyword;
		this.sort = sort;
		this.workType = WORK_TYPE_LEVY;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: localid first,
	 * shareplatform last.
	 */
	public static final Parcelable.Creator<WorkBean> CREATOR = new Parcelable.Creator<WorkBean>() {
		@Override
		public WorkBean createFromParcel(final Parcel in) {
			WorkBean workBean = new WorkBean();
			workBean.localid = in.readString();
			workBean.title = in.readString();
			workBean.keyword = in.readString();
			workBean.sort = in.readString();
			workBean.image = in.readString();
			workBean.stepnum = in.readString();
			workBean.status = in.readString();
			workBean.workId = in.readString();
			workBean.workicon = in.readString();
			workBean.workname = in.readString();
			workBean.username = in.readString();
			workBean.sortname = in.readString();
			workBean.shareplatform = in.readString();
			return workBean;
		}

		@Override
		public WorkBean[] newArray(final int size) {
			return new WorkBean[size];
		}
	};

	/**
	 * No file descriptors are written, so the flags value is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added here must be read at the same position in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localid);
		dest.writeString(title);
		dest.writeString(keyword);
		dest.writeString(sort);
		dest.writeString(image);
		dest.writeString(stepnum);
		dest.writeString(status);
		dest.writeString(workId);
		dest.writeString(workicon);
		dest.writeString(workname);
		dest.writeString(username);
		dest.writeString(sortname);
		dest.writeString(shareplatform);
	}

	/**
	 * Starts as null, unlike the other string fields, which start as "".
	 */
	public String shareplatform;

	public String getShareplatform() {
		return shareplatform;
	}

	public void setShareplatform(String shareplatform) {
		this.shareplatform = shareplatform;
	}
	
}
