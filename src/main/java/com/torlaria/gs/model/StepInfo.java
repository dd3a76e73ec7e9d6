/*
 * Models one step of a work: an image, audio held both in its own fields and in an AudioInfo, a
 * list of labels, a sequence number and a mode. Steps travel between Android components as a
 * Parcelable, and writeToParcel and CREATOR must keep the same field order: image, audio path,
 * audio length, a label flag, then the label array. Only those values cross the parcel, so
 * sequence, ids and mode come back at their defaults. toStepBean turns a step into a database
 * StepBean, and equality uses only sequence and stepid.
 */
package com.torlaria.gs.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torlaria.gs.database.bean.StepBean;

import java.io.Serializable;
import java.util.ArrayList;

public class StepInfo implements Parcelable {

	public static final  int Contain_Lable_False = 0;
	public static final  int Contain_Lable_True = 1;  

	@JSONField(serialize=false) 
	public boolean isSelect = false;
	
	/**
	 * false为不是添加新界面（图片&声音）的按钮;true为添加新界面（图片&声音）的按钮
	 */
	public boolean isAddStep = false;
	
	public String 	localStepId = "";//用于标记step建议使用时间戳
	public String 	stepid = "";
	/**
	 * 0-删除,1-上传成功,2-上传失败,3-完成步骤内容录制,本地保存成功,4-上传中,5-未上传,6-无网络上传
	 */
	@JSONField(serialize=false)
	public int 		status;

	/**
	 * Left out of JSON, but carried in the parcel and copied into StepBean.image.
	 */
	@JSONField(serialize=false)
	private String img = "";
	public int picType;
	/**
	 * Left out of JSON and mirrored into audioInfo by setAudioPath; getAudioPath reads audioInfo
	 * only when this field is null.
	 */
	@JSONField(serialize=false)
	private String audioPath = "";


	/**
	 * Boxed so it can be null, in which case getAudiolength falls back to audioInfo.
	 */
	private Integer	audiolength = 0;
	
	private int 	sequence = -1;
	public int stepMode = -1;
	@JSONField(name="Labels")
	public ArrayList<Label> labels = new ArrayList<Label>();
	public AudioInfo audioInfo =  new AudioInfo();
	
	public transient String thumbPath;
	public String getLocalStepId() {
		return localStepId;
	}

	public void setLocalStepId(String localStepId) {
		this.localStepId = localStepId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getStepMode() {
		return stepMode;
	}

	public void setStepMode(int stepMode) {
		this.stepMode = stepMode;
	}

	public ArrayList<Label> getLabels() {
		return labels;
	}
	
	/**
	 * Sets only this field and leaves audioInfo as is; a plain int argument picks the int overload
	 * further down, which updates both.
	 */
	public void setAudiolength(Integer maudiolength){
		audiolength=maudiolength;
	}

	public static class MyPointF implements  Serializable{
		private static final long serialVersionUID = 1L;
		public float  x;
		public float  y;
	}
	public static class MyRect implements Serializable{
		private static final long serialVersionUID = 1L;
		public MyRect (){
			
		}
		public MyRect (float l, float t, float r, float b) {
			left = l;
			top = t;
			right = r;
			bottom = b;
		}
		float left;
		float top;
		float right;
		float bottom;
		public RectF toRectF() {
			return new RectF(left, top, right, bottom);
		}
	}
	

	/**
	 * Mixes sequence and stepid, matching equals; e.g. sequence 2 with a null stepid gives
	 * 31*(31+2)+0 = 1023.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sequence;
		result = prime * result + ((stepid == null) ? 0 : stepid.hashCode());
		return result;
	}

	/**
	 * Ignores image, audio and labels: two steps of the same class with equal sequence and equal
	 * stepid (two nulls count as equal) are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StepInfo other = (StepInfo) obj;
		if (sequence != other.sequence)
			return false;
		if (stepid == null) {
			if (other.stepid != null)
				return false;
		} else if (!stepid.equals(other.stepid))
			return false;
		return true;
	}

	public StepInfo(){

	}

	public static final Parcelable.Creator<StepInfo> CREATOR = new Parcelable.Creator<StepInfo>() {

		@Override
		public StepInfo createFromParcel(Parcel source) {
			StepInfo stepInfo = new StepInfo();
			stepInfo.setImg(source.readString());
			stepInfo.setAudioPath(source.readString());
			// readInt yields an int, so setAudiolength(int) runs and fills audioInfo too.
			stepInfo.setAudiolength(source.readInt());
			int isHaveLabels = source.readInt();
			if(1 == isHaveLabels){
				Parcelable[] labels = null;
				// A failed read is printed and the step is returned without labels.
				try {
					labels = source.readParcelableArray(Label.class.getClassLoader());
				}catch (Exception e){
					e.printStackTrace();
				}

				if (null != labels){
					for (Parcelable label : labels) {
						stepInfo.labels.add((Label) label);
					}
				}
			}

			return stepInfo;
		}

		@Override
		public StepInfo[] newArray(int size) {
			return new StepInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(img);
		// Audio path and length come from audioInfo, not from the audioPath and audiolength
		// fields.
		dest.writeString(audioInfo.getAudioPath());
		dest.writeInt(audioInfo.getAudioLength());
		// true
		if(!labels.isEmpty()){
			dest.writeInt(1);
			Parcelable[] labels = new  Parcelable[this.labels.size()];

			int i = 0;
			for (Label item : this.labels) {
				labels[i++] = item;
			}
			dest.writeParcelableArray(labels, 1);
		}else{
			// false
			dest.writeInt(0);
		}

	}

	public int getAudiolength(){
		return audiolength==null&&audioInfo!=null?audioInfo.getAudioLength():audiolength;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAudioPath() {
		return audioPath==null&&audioInfo!=null?audioInfo.getAudioPath():audioPath;
	}

	public void setAudioPath(String audioPath) {
		if(audioInfo!=null)
			audioInfo.setAudioPath(audioPath);

		this.audioPath = audioPath;
	}

	/**
	 * Numbers become strings, e.g. sequence -1 becomes "-1"; audio comes from audioInfo rather
	 * than the audioPath field, and the labels list is shared with the bean, not copied.
	 */
	public StepBean toStepBean(String localWorkId){
		StepBean stepBean = new StepBean();
		System.out.println("CreateContentOneNewActivity.changeStepInfoToStepBean()"+getAudioPath());
		stepBean.local_work_id =  localWorkId;
		stepBean.sequence =  String.valueOf(getSequence());
		stepBean.stepmode =  String.valueOf(getStepMode());
		stepBean.image = getImg();	
		stepBean.audio  = audioInfo.getAudioPath();
		stepBean.audiolength = String.valueOf(audioInfo.getAudioLength());
		stepBean.labelList = labels;
		stepBean.local_step_id = localStepId;
		stepBean.thumbpath=thumbPath;
		return stepBean;
	}
	public void setAudiolength(int maudiolength) {
		if(audioInfo!=null)
			audioInfo.setAudioLength(maudiolength);
		this.audiolength=maudiolength;
	}

}
