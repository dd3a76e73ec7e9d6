/*
 * Response carrying one page of messages: pageNum and pageSize describe the page, and messagelist
 * holds Message entries. Each Message can hold a MessageBody that gives the related work, target
 * user and text. Message is an inner class of the result and MessageBody is an inner class of
 * Message, so a body is tied to a message, which is tied to a result. Fields are public and also
 * have matching accessors, so callers may read them either way.
 */
package com.torlaria.gs.message.resp;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListResult extends BaseRespMessage implements Serializable {

	public int pageSize;
	public int pageNum;
	/**
	 * Declared as ArrayList rather than List, so setMessagelist accepts only ArrayList instances.
	 */
	public ArrayList<Message> messagelist;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public ArrayList<Message> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(ArrayList<Message> messagelist) {
		this.messagelist = messagelist;
	}

	/**
	 * Non-static: each Message keeps a reference to its enclosing MessageListResult and, being
	 * Serializable, Java serialization writes that result along with it.
	 */
	public class Message implements Serializable {

		public int msgid;
		public String msgtype;
		public String msgtitle;
		public String msgicon;
		/**
		 * Stored as a raw long with no conversion in this class; unlike WorkInfo in GetStepResult,
		 * nothing here turns it into a date.
		 */
		public long msgtime;
		public int msgreadstate;
		/**
		 * usertype has no accessor pair and is read or written only as a public field.
		 */
		public int usertype;
		public MessageBody msgbody;

		public int getMsgid() {
			return msgid;
		}

		public void setMsgid(int msgid) {
			this.msgid = msgid;
		}

		public String getMsgtype() {
			return msgtype;
		}

		public void setMsgtype(String msgtype) {
			this.msgtype = msgtype;
		}

		public String getMsgtitle() {
			return msgtitle;
		}

		public void setMsgtitle(String msgtitle) {
			this.msgtitle = msgtitle;
		}

		public String getMsgicon() {
			return msgicon;
		}

		public void setMsgicon(String msgicon) {
			this.msgicon = msgicon;
		}

		public long getMsgtime() {
			return msgtime;
		}

		public void setMsgtime(long msgtime) {
			this.msgtime = msgtime;
		}

		public int getMsgreadstate() {
			return msgreadstate;
		}

		public void setMsgreadstate(int msgreadstate) {
			this.msgreadstate = msgreadstate;
		}

		public MessageBody getMsgbody() {
			return msgbody;
		}

		public void setMsgbody(MessageBody msgbody) {
			this.msgbody = msgbody;
		}

		public class MessageBody implements Serializable {
			/**
			 * isone and msgidlist are kept as strings exactly as received; nothing here parses
			 * them into a flag or a list.
			 */
			public String isone;
			public String msgidlist;
			public String workid;
			public int worktype;
			public String workicon;
			public String workName;
			public String touserid;
			public String text;
			public int num;

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public String getMsgidlist() {
				return msgidlist;
			}

			public void setMsgidlist(String msgidlist) {
				this.msgidlist = msgidlist;
			}

			public String getIsone() {
				return isone;
			}

			public void setIsone(String isone) {
				this.isone = isone;
			}

			public String getWorkid() {
				return workid;
			}

			public void setWorkid(String workid) {
				this.workid = workid;
			}

			public int getWorktype() {
				return worktype;
			}

			public void setWorktype(int worktype) {
				this.worktype = worktype;
			}

			public String getWorkicon() {
				return workicon;
			}

			public void setWorkicon(String workicon) {
				this.workicon = workicon;
			}

			public String getWorkName() {
				return workName;
			}

			public void setWorkName(String workName) {
				this.workName = workName;
			}

			public String getTouserid() {
				return touserid;
			}

			public void setTouserid(String touserid) {
				this.touserid = touserid;
			}

			public int getNum() {
				return num;
			}

			public void setNum(int num) {
				this.num = num;
			}

		}
	}

}
