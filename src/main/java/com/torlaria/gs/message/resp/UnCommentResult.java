/*
 * Response type for messages not yet commented on. It adds no fields of its own. MessageBody
 * describes a single message with its time, icon, title and body text.
 */
package com.torlaria.gs.message.resp;

/**
 * 未评论的消息
 */
public class UnCommentResult extends BaseRespMessage {

	/**
	 * 一条未评论的消息
	 */
	public static class MessageBody {

		/**
		 * Held as a long, so values beyond the int range are kept without overflow.
		 */
		private long msgtime;
		private String msgicon;
		private String msgtitle;
		private String msgbody;

		public long getMsgtime() {
			return msgtime;
		}

		public void setMsgtime(long msgtime) {
			this.msgtime = msgtime;
		}

		public String getMsgicon() {
			return msgicon;
		}

		public void setMsgicon(String msgicon) {
			this.msgicon = msgicon;
		}

		public String getMsgtitle() {
			return msgtitle;
		}

		public void setMsgtitle(String msgtitle) {
			this.msgtitle = msgtitle;
		}

		public String getMsgbody() {
			return msgbody;
		}

		public void setMsgbody(String msgbody) {
			this.msgbody = msgbody;
		}
	}
}
