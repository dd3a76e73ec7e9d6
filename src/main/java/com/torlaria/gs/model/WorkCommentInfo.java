/*
 * Carries one comment on a work or basic course as a response message, together with state the
 * client keeps while showing or sending it. The private fields, reached through plain getters and
 * setters, hold ids, time, author, comment kind, course step, mentioned users, content and
 * locationAudioPath. The public fields beside them hold voice playback and message send states, a
 * reply-selection flag and a SendMessageTool entity, and no accessor reads or writes them. No
 * method holds any logic beyond storing and returning a value.
 */
package com.torlaria.gs.model;

import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.view.SendMessageTool;

import java.util.List;

public class WorkCommentInfo extends BaseRespMessage
{
	public WorkCommentMessage workCommentMessage;

	private String workid;//作品或基础课程的id
	private String commentid;//评论的id
	private long commenttime;//评论时间
	private String commentuserid;//评论人id
	private String commentusername;//评论人名称
	private int type;//评论类型1-文字2-语音3-表情
	
	private int attype;//评论类型1-作品评论2-基础课评论
	private String coursename;//基础课名称
	private String replycommentid;
	private String stepsequence;//基础课对应的步骤
	private String usericon;
	private int    usertype;
	private String locationAudioPath;

	/**
	 * This list and contents stay null until set, and the getters return the stored objects
	 * themselves, not copies.
	 */
	private List<AtUser> atuserlist;
	private CommentConInfo contents;//消息内容MessageContentInfo
	
	/**
	 * Both states start at the Normal values of PrivateMessageListInfo's enums and are changed
	 * directly through these public fields.
	 */
	public PrivateMessageListInfo.VoiceState voiceState = PrivateMessageListInfo.VoiceState.VoiceNormal;
	public PrivateMessageListInfo.MessageSate messageState = PrivateMessageListInfo.MessageSate.MessageNormal;
	public boolean isSelectReplayBtn = false; // 是否选择了回复本地刚刚发了评论信息

	public SendMessageTool.SendMessageToolEntity sMTEntity;

	public String getLocationAudioPath() {
		return locationAudioPath;
	}

	public void setLocationAudioPath(String locationAudioPath) {
		this.locationAudioPath = locationAudioPath;
	}

	public String getWorkid()
	{
		return workid;
	}
	public void setWorkid(String workid)
	{
		this.workid = workid;
	}
	public String getCommentid()
	{
		return commentid;
	}
	public void setCommentid(String commentid)
	{
		this.commentid = commentid;
	}
	public long getCommenttime()
	{
		return commenttime;
	}
	public void setCommenttime(long commenttime)
	{
		this.commenttime = commenttime;
	}
	public String getCommentuserid()
	{
		return commentuserid;
	}
	public void setCommentuserid(String commentuserid)
	{
		this.commentuserid = commentuserid;
	}
	public String getCommentusername()
	{
		return commentusername;
	}
	public void setCommentusername(String commentusername)
	{
		this.commentusername = commentusername;
	}
	public int getAttype()
	{
		return attype;
	}
	public void setAttype(int attype)
	{
		this.attype = attype;
	}
	public String getCoursename()
	{
		return coursename;
	}
	public void setCoursename(String coursename)
	{
		this.coursename = coursename;
	}
	public String getStepsequence()
	{
		return stepsequence;
	}
	public void setStepsequence(String stepsequence)
	{
		this.stepsequence = stepsequence;
	}
	public String getUsericon()
	{
		return usericon;
	}
	public void setUsericon(String usericon)
	{
		this.usericon = usericon;
	}
	public String getReplycommentid()
	{
		return replycommentid;
	}
	public void setReplycommentid(String replycommentid)
	{
		this.replycommentid = replycommentid;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public CommentConInfo getContents()
	{
		return contents;
	}
	public void setContents(CommentConInfo contents)
	{
		this.contents = contents;
	}
	public List<AtUser> getAtuserlist()
	{
		return atuserlist;
	}
	public void setAtuserlist(List<AtUser> atuserlist)
	{
		this.atuserlist = atuserlist;
	}
	public int getUsertype()
	{
		return usertype;
	}
	public void setUsertype(int usertype)
	{
		this.usertype = usertype;
	}
	
}
