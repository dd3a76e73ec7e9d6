/*
 * Comment posted on a work or a step: text, optional image and audio, a type, reply target and
 * mentioned users. Image and audio are held in the inherited files map under "img" and "audio"
 * rather than in fields. No message code is set here.
 */
package com.torlaria.gs.message;

/**
 * 作品详情评论
 * */
public class WorkCommentMessage extends BaseMessage{
	
	private String content ;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
	/**
	 * Reads from files, so it returns only what setImg put under "img".
	 */
	public String getImg() {
		return files.get("img");
	}

	public void setImg(String img) {
		files.put("img", img);
	}
	
	public String getAudio() {
		return files.get("audio");
	}

	public void setAudio(String audio) {
		files.put("audio", audio);
	}

	private int type ;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
	
	
	private String stepid;

	public String getStepid() {
		return stepid;
	}

	public void setStepid(String stepid) {
		this.stepid = stepid;
	}
	
	/**
	 * Id of the comment being answered; attype records whether that original sat on a work or a
	 * step.
	 */
	private String replycommentid;

	public String getReplycommentid() {
		return replycommentid;
	}

	public void setReplycommentid(String replycommentid) {
		this.replycommentid = replycommentid;
	}

	
	/**@ 用户列表*/
	private String atuserlist;

	public String getAtuserlist() {
		return atuserlist;
	}

	public void setAtuserlist(String atuserlist) {
		this.atuserlist = atuserlist;
	}
	
	/** 原评论类型： 0：原评论类型为“作品” 1：原评论类型为“步骤” */
    private int attype;

	public int getAttype() {
		return attype;
	}

	public void setAttype(int attype) {
		this.attype = attype;
	}
	
	
}
