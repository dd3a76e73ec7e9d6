package standin.server;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: what the app's requests create besides users
 * (works with their steps, comments, private messages and the message-centre entries). Times are
 * seconds, as the app reads them; ids are numeric strings from {@link ServerState#nextId}.
 */
public final class Records {

	private Records() {
	}

	/** A published work (CreateWorkMessage 3016) and its steps (CreateStepMessage 3017). */
	public static class Work {
		public String workid;
		public String userid;
		public String title = "";
		/** tags, "a,b" */
		public String keyword = "";
		/** category name */
		public String sort = "";
		/** "normal" or "levy" */
		public String workType = "normal";
		public String stepnum = "";
		/** cover URL */
		public String icon = "";
		public long createTime;
		public int readnum;
		public final List<Step> steps = new ArrayList<>();
		/** likers: user id -> time, oldest first */
		public final Map<String, Long> likes = new LinkedHashMap<>();
		/** users who reported the work */
		public final Set<String> reportedBy = new LinkedHashSet<>();

		public List<String> tags() {
			List<String> list = new ArrayList<>();
			for (String t : keyword.split(",")) {
				if (!t.trim().isEmpty()) {
					list.add(t.trim());
				}
			}
			return list;
		}
	}

	/** One step of a work. */
	public static class Step {
		public String stepid;
		public String sequence;
		public String stepMode = "2";
		public String audiolength = "";
		/** URL */
		public String image = "";
		/** URL or "" */
		public String audio = "";
		public JSONArray labels = new JSONArray();

		int order() {
			try {
				return Integer.parseInt(sequence.trim());
			} catch (RuntimeException e) {
				return Integer.MAX_VALUE;
			}
		}
	}

	/** A comment on a work (WorkCommentMessage 3006). */
	public static class Comment {
		public String commentid;
		public String workid;
		public String userid;
		public long time;
		/** 0 text, 1 voice */
		public int type;
		/** the text, or the voice's length */
		public String content = "";
		public String audioPath = "";
		/** 0 on the work, 1 on a step */
		public int attype;
		public String stepid;
		public String replycommentid;
		public final List<String> atUserids = new ArrayList<>();
		public final Set<String> reportedBy = new LinkedHashSet<>();
	}

	/** A private message (SendPrivateMessageEntity 3031). */
	public static class Letter {
		public String messageid;
		public String from;
		public String to;
		public long time;
		/** 0 text, 1 voice, 2 picture */
		public int type;
		/** the text, or the voice's length */
		public String content = "";
		public String audioPath = "";
		public String img = "";
		/** sent while the recipient blocked the sender: only the sender sees it */
		public boolean refused;
		/** read by the recipient */
		public boolean read;
		public final Set<String> deletedBy = new LinkedHashSet<>();

		public boolean visibleTo(String userid) {
			if (deletedBy.contains(userid)) {
				return false;
			}
			return userid.equals(from) || (userid.equals(to) && !refused);
		}
	}

	/**
	 * One entry of a user's message centre (MessageListResult.Message). msgtype: 1 notice from the
	 * operators, 2 new fan (listed together), 4 comment or @, 5 private messages from one user
	 * (one entry per sender), 6 like.
	 */
	public static class Notice {
		public int msgid;
		public String owner;
		public int msgtype;
		public long time;
		public boolean read;
		/** the user who caused it (commenter, fan, sender, liker); null for operators' notices */
		public String fromUserid;
		public String workid;
		public String commentid;
		public String title = "";
		public String text = "";
		public String icon = "";
	}
}
