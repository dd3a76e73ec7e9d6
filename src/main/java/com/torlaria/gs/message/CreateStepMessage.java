/*
 * Request that builds one step (course entry) of a work: plain fields go into the serialized body,
 * while image and audio paths go into the inherited files map. The message code is fixed by the
 * constructor. Labels and audio length travel as ordinary fields, and a compress flag records
 * whether the image was shrunk before upload.
 */
package com.torlaria.gs.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.torlaria.gs.model.Label;

import java.util.List;

/**
 * 创建课程
 * */
public class CreateStepMessage extends BaseMessage{
	
	
	public CreateStepMessage(){
		setMsgCode("3017");
	}
	
	
	private String audiolength;
	

	public String getAudiolength() {
		return audiolength;
	}
	public void setAudiolength(String audiolength) {
		this.audiolength = audiolength;
	}
	
	
	
	
	
	
	private String workid;
	


	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}


	
	
	
	
	private String sequence;
	
	
	/**
	 * 课程的顺序
	 * */
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	
	
	
	/**
	 * Defaults to "2", so a caller that never calls setStepMode still sends that value.
	 */
	private String stepMode = "2";

	public String getStepMode() {
		return stepMode;
	}

	public void setStepMode(String stepMode) {
		this.stepMode = stepMode;
	}
	
	
	
	
	
	
	
	/**
	 * Kept out of JSON output by fastjson, because setImage already puts the path into the files
	 * map under "image", where it travels as an upload part instead.
	 */
	@JSONField(serialize = false)
	private String image;
	
	
	public String getImage() {
		return image;
	}

	/**
	 * Writes the files map before the field, so setting the image twice replaces the earlier
	 * "image" entry rather than adding a second one.
	 */
	public void setImage(String image) {
		files.put("image", image);
		this.image = image;
	}


	
	
	/**
	 * Excluded from JSON for the same reason as image; the path reaches the request only through
	 * the "audio" entry in files.
	 */
	@JSONField(serialize = false)
	private String audio;
	
	
	
	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		files.put("audio", audio);
		this.audio = audio;
	}
	
	
	





	private List<Label> Labels;
		
	
	public List<Label> getLabels() {
		return Labels;
	}

	public void setLabels(List<Label> labels) {
		Labels = labels;
	}

	/** 是否压缩过上传图片 */
	transient private boolean compress;

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}
}
