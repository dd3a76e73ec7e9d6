/*
 * Holds one step's stored fields as strings and converts them into a StepInfo model. The numeric
 * fields are parsed on the way, and the labels are decoded with fastjson from a JSON array of
 * Label objects. Labels are kept in two forms: the JSON string label and the list labelList.
 * getLabel fills the string from the list when the string is empty, and getLabelList rebuilds the
 * list from the string whenever the string is non-empty.
 */
package com.torlaria.gs.database.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;

import java.util.ArrayList;

public class StepBean {

	public String server_work_id = "";// 未从服务器得到workid
	public String local_work_id = "";
	public String sequence = "";
	public String stepmode = "";
	public String image = "";
	public String audio = "";
	public String audiolength = "";
	public String label = "";

	public String local_step_id = "";
	
	public String thumbpath;

	/**
	 * Constant name returned by getLabels.
	 */
	public static final String _LABELS = "_labels";

	public ArrayList<Label> labelList;

	
	public StepBean(){
		
	}

	/**
	 * Integer.valueOf throws NumberFormatException unless sequence, stepmode and audiolength hold
	 * integer text, so the "" defaults fail here; for example, sequence "3" becomes 3.
	 */
	public StepInfo changeStepBeanToStenInfo() {
		StepInfo stepInfo = new StepInfo();
		stepInfo.setSequence(Integer.valueOf(this.getSequence()));
		stepInfo.setStepMode(Integer.valueOf(this.getStepmode()));
		stepInfo.setImg(this.getImage());
		
		stepInfo.audioInfo.setAudioPath(this.getAudio());
		stepInfo.audioInfo.setAudioLength(Integer.valueOf(this.getAudiolength()));
		// Only a non-empty audio path marks the step as recorded; "" leaves hasRecord at whatever
		// StepInfo starts with.
		if(this.getAudio() != null && this.getAudio().length() > 0){
			stepInfo.audioInfo.setHasRecord(true);
		}
		// Decodes the label string directly, not labelList, so a list set only through
		// setLabelList is carried over only if getLabel ran first and cached it as JSON.
		stepInfo.labels = getLabelListFromJson(this.label);

		stepInfo.localStepId = local_step_id;
		
		stepInfo.thumbPath = this.thumbpath;
		
		return stepInfo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLocal_step_id() {
		return local_step_id;
	}

	public void setLocal_step_id(String local_step_id) {
		this.local_step_id = local_step_id;
	}

	public String getServer_work_id() {
		return server_work_id;
	}

	public void setServer_work_id(String server_work_id) {
		this.server_work_id = server_work_id;
	}

	public String getLocal_work_id() {
		return local_work_id;
	}

	public void setLocal_work_id(String local_work_id) {
		this.local_work_id = local_work_id;
	}

	/**
	 * The JSON string wins over the list: when label is non-empty the list is re-parsed on every
	 * call, and when label is "" the current labelList is returned as is, which may be null.
	 */
	public ArrayList<Label> getLabelList() {
		if (!label.equals("")) {
			labelList = getLabelListFromJson(label);
		}
		return labelList;
	}

	public void setLabelList(ArrayList<Label> labelList) {
		this.labelList = labelList;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getStepmode() {
		return stepmode;
	}

	public void setStepmode(String stepmode) {
		this.stepmode = stepmode;
	}

	public String getImg() {
		return image;
	}

	public void setImg(String img) {
		this.image = img;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudiolength() {
		return audiolength;
	}

	public void setAudiolength(String audiolength) {
		this.audiolength = audiolength;
	}

	/**
	 * Lazily serialises labelList into label and keeps it, so once label is non-empty, later
	 * changes to labelList no longer show here.
	 */
	public String getLabel() {
		if (StringUtils.isEmpty(label)) {
			label = turnLabelBeanIntoString();
		}
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public static String getLabels() {
		return _LABELS;
	}

	/**
	 * Returns "" when Utils.isEmptyCollection reports the list empty, which keeps label empty so
	 * getLabel will try again next time.
	 */
	public String turnLabelBeanIntoString() {
		if (Utils.isEmptyCollection(labelList)) {
			return "";
		}
		return JSON.toJSONString(labelList);
	}

	/**
	 * Logs the raw input at error level on every call, and returns a new empty list rather than
	 * null for empty input.
	 */
	public ArrayList<Label> getLabelListFromJson(String label) {
		Log.e(" stepbean ", "label : " + label + "");
		if (StringUtils.isEmpty(label)) {
			return new ArrayList<Label>();
		} else {
			return (ArrayList<Label>) JSON.parseArray(label, Label.class);
		}
	}

}
