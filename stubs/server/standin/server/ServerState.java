package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's server. Everything it knows, in memory: the operators' data
 * (the data file) and what the app's requests created (users, works, comments, likes, follows,
 * private messages, message-centre entries). Every answer is derived from here (see the query
 * methods below); the server runs one request at a time.
 *
 * <p>Ids are numeric strings (the app parses work ids with Integer.parseInt); {@link #nextId}
 * hands them out per kind.
 */
public class ServerState {

	/** Marks a data-file string as a URL on this server: "{base}files/static/x.png". */
	public static final String BASE_PLACEHOLDER = "{base}";

	private final JSONObject data;

	private final FileStore files;

	private volatile String baseUrl = "";

	private final Map<String, Long> counters = new HashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();

	/** loginType + ":" + openId -> user id */
	private final Map<String, String> logins = new HashMap<>();

	private final Map<String, Records.Work> works = new LinkedHashMap<>();

	private final Map<String, Records.Comment> comments = new LinkedHashMap<>();

	private final Map<String, Records.Letter> letters = new LinkedHashMap<>();

	private final List<Records.Notice> notices = new ArrayList<>();

	/** FeedBackMessage: {userid, comment, contact, time} */
	private final List<JSONObject> feedbacks = new ArrayList<>();

	/** channel + ":" + openId -> id of the user the account is bound to (BundleMessage) */
	private final Map<String, String> bindings = new HashMap<>();

	/** GetShortUrlMessage: the long URLs shortened, by their short id ("1", "2", ...) */
	private final Map<String, String> shortUrls = new LinkedHashMap<>();

	/**
	 * Loads the operators' users (data file "officialUsers", with their own ids) into the state.
	 */
	public ServerState(JSONObject data, FileStore files) {
		this.data = data;
		this.files = files;
		JSONArray officials = data.getJSONArray("officialUsers");
		if (officials != null) {
			for (int i = 0; i < officials.size(); i++) {
				JSONObject o = officials.getJSONObject(i);
				User u = new User();
				u.userid = o.getString("userid");
				u.username = o.getString("username");
				u.icon = o.getString("icon");
				u.gender = o.getString("gender") == null ? "M" : o.getString("gender");
				u.title = o.getString("title") == null ? "" : o.getString("title");
				u.desc = o.getString("desc") == null ? "" : o.getString("desc");
				u.usertype = 1;
				u.authenticate = 3;
				addUser(u);
			}
		}
	}

	/** Now, in seconds (the app's time unit). */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ------------------------------------------------------------------ operators' data

	/** The data file as loaded (values not resolved; see {@link #dataValue}). */
	public JSONObject data() {
		return data;
	}

	/**
	 * A copy of the data file's value under key with every "{base}" replaced by this server's
	 * base URL; null when the key is missing.
	 */
	public Object dataValue(String key) {
		Object v = data.get(key);
		return v == null ? null : resolve(JSON.parse(JSON.toJSONString(v)));
	}

	public JSONObject dataObject(String key) {
		Object v = dataValue(key);
		return v instanceof JSONObject ? (JSONObject) v : new JSONObject(true);
	}

	public JSONArray dataArray(String key) {
		Object v = dataValue(key);
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	/** A data-file string with "{base}" resolved. */
	public String url(String value) {
		return value != null && value.startsWith(BASE_PLACEHOLDER)
				? baseUrl + value.substring(BASE_PLACEHOLDER.length()) : value;
	}

	private Object resolve(Object v) {
		if (v instanceof String) {
			return url((String) v);
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Map.Entry<String, Object> e : o.entrySet()) {
				e.setValue(resolve(e.getValue()));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
		}
		return v;
	}

	// ------------------------------------------------------------------ server

	/** "http://localhost:port/" once started. */
	public String baseUrl() {
		return baseUrl;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public FileStore files() {
		return files;
	}

	/** The plain GET URL of a file name under /files/. */
	public String fileUrl(String name) {
		return baseUrl + "files/" + name;
	}

	/** Next id of a kind ("user", "work", ...): "10001", "10002", ... */
	public synchronized String nextId(String kind) {
		long next = counters.getOrDefault(kind, 10000L) + 1;
		counters.put(kind, next);
		return String.valueOf(next);
	}

	// ------------------------------------------------------------------ users

	public synchronized User user(String userid) {
		return userid == null ? null : users.get(userid);
	}

	public synchronized Collection<User> users() {
		return users.values();
	}

	public synchronized User userByLogin(String loginType, String openId) {
		return user(logins.get(loginType + ":" + openId));
	}

	/**
	 * Adds a user; gives it an id when it has none. The operators' notices (data file "notices")
	 * go to its message centre.
	 */
	public synchronized User addUser(User user) {
		if (user.userid == null) {
			user.userid = nextId("user");
		}
		users.put(user.userid, user);
		if (user.openId != null) {
			logins.put(user.loginType + ":" + user.openId, user.userid);
		}
		JSONArray list = dataArray("notices");
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			Records.Notice n = new Records.Notice();
			n.owner = user.userid;
			n.msgtype = 1;
			n.title = o.getString("title") == null ? "" : o.getString("title");
			n.text = o.getString("text") == null ? "" : o.getString("text");
			n.icon = o.getString("icon") == null ? "" : o.getString("icon");
			addNotice(n);
		}
		return user;
	}

	/** The user a platform account is bound to, or null. */
	public synchronized User userByBinding(String channel, String openId) {
		return user(bindings.get(channel + ":" + openId));
	}

	public synchronized void bind(User user, String channel, String openId) {
		user.bindings.put(channel, openId);
		bindings.put(channel + ":" + openId, user.userid);
	}

	public synchronized void unbind(User user, String channel) {
		String openId = user.bindings.remove(channel);
		if (openId != null) {
			bindings.remove(channel + ":" + openId);
		}
	}

	/** The user behind the request's loginuserid, or null (tourist or unknown). */
	public synchronized User loginUser(Request request) {
		return request.isTourist() ? null : user(request.loginuserid());
	}

	/**
	 * Relation of viewer to other as the app shows it: 0 not following, 1 following, 2 following
	 * each other.
	 */
	public synchronized int relation(String viewerId, String otherId) {
		User viewer = user(viewerId);
		User other = user(otherId);
		if (viewer == null || other == null || !viewer.following.containsKey(otherId)) {
			return 0;
		}
		return other.following.containsKey(viewerId) ? 2 : 1;
	}

	/** The fans of a user (users following it), the latest first. */
	public synchronized List<User> fans(String userid) {
		List<User> list = new ArrayList<>();
		for (User u : users.values()) {
			if (u.following.containsKey(userid)) {
				list.add(u);
			}
		}
		list.sort(Comparator.comparingLong((User u) -> u.following.get(userid)).reversed());
		return list;
	}

	/** The users a user follows, the latest first. */
	public synchronized List<User> followed(String userid) {
		List<User> list = new ArrayList<>();
		User user = user(userid);
		if (user != null) {
			for (String id : user.following.keySet()) {
				User u = user(id);
				if (u != null) {
					list.add(0, u);
				}
			}
		}
		return list;
	}

	/** Fans that followed after the user last opened its fans list. */
	public synchronized int newFans(User user) {
		int n = 0;
		for (User u : users.values()) {
			Long since = u.following.get(user.userid);
			if (since != null && since > user.fansSeenAt) {
				n++;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ works

	public synchronized Records.Work work(String workid) {
		return workid == null ? null : works.get(workid);
	}

	public synchronized void addWork(Records.Work work) {
		works.put(work.workid, work);
	}

	/** Removes a work with its comments and the message-centre entries about it. */
	public synchronized void removeWork(Records.Work work) {
		works.remove(work.workid);
		comments.values().removeIf(c -> work.workid.equals(c.workid));
		removeNotices(n -> work.workid.equals(n.workid));
	}

	/** All works, the latest first. */
	public synchronized List<Records.Work> works() {
		List<Records.Work> list = new ArrayList<>(works.values());
		list.sort(Comparator.comparingLong((Records.Work w) -> w.createTime)
				.thenComparing(w -> Long.parseLong(w.workid)).reversed());
		return list;
	}

	/** The works of a user, the latest first. */
	public synchronized List<Records.Work> worksOf(String userid) {
		List<Records.Work> list = new ArrayList<>();
		for (Records.Work w : works()) {
			if (w.userid.equals(userid)) {
				list.add(w);
			}
		}
		return list;
	}

	/** Heat of a work (its likes and comments); the heat list is sorted on it. */
	public synchronized int heat(Records.Work work) {
		return work.likes.size() + comments(work.workid).size();
	}

	/**
	 * Growth (%) of a set of likes: the likes of the last day against those before, e.g. 2 new on
	 * 4 older give 50; -9999 when there are no likes (the app shows "-").
	 */
	public static float growth(Collection<Long> likeTimes) {
		if (likeTimes.isEmpty()) {
			return -9999;
		}
		long dayAgo = now() - 24 * 3600;
		int recent = 0;
		for (long t : likeTimes) {
			if (t > dayAgo) {
				recent++;
			}
		}
		int older = likeTimes.size() - recent;
		return recent * 100f / Math.max(1, older);
	}

	public synchronized float growth(Records.Work work) {
		return growth(work.likes.values());
	}

	/** All likes on a user's works (their times). */
	public synchronized List<Long> likesOfUser(String userid) {
		List<Long> list = new ArrayList<>();
		for (Records.Work w : works.values()) {
			if (w.userid.equals(userid)) {
				list.addAll(w.likes.values());
			}
		}
		return list;
	}

	/** Whether a work carries a tag, as a tag of its own or as its category. */
	public static boolean hasTag(Records.Work work, String tag) {
		return tag.equals(work.sort) || work.tags().contains(tag);
	}

	/**
	 * The works of a user's following feed: works of the users it follows and of the categories
	 * it follows, not its own, the latest first.
	 */
	public synchronized List<Records.Work> attentionWorks(User user) {
		List<Records.Work> list = new ArrayList<>();
		for (Records.Work w : works()) {
			if (!w.userid.equals(user.userid)
					&& (user.following.containsKey(w.userid) || user.sorts.contains(w.sort))) {
				list.add(w);
			}
		}
		return list;
	}

	/** The categories (data file "worksorts"), each with the tags the works in it use added. */
	public synchronized JSONArray worksorts() {
		JSONArray sorts = dataArray("worksorts");
		for (int i = 0; i < sorts.size(); i++) {
			JSONObject sort = sorts.getJSONObject(i);
			Set<String> tags = new LinkedHashSet<>();
			for (String t : (sort.getString("tag") == null ? "" : sort.getString("tag")).split(",")) {
				if (!t.isEmpty()) {
					tags.add(t);
				}
			}
			for (Records.Work w : works.values()) {
				if (w.sort.equals(sort.getString("sortname"))) {
					tags.addAll(w.tags());
				}
			}
			sort.put("tag", String.join(",", tags));
		}
		return sorts;
	}

	/** The icon of a category, or "". */
	public synchronized String sortIcon(String sortname) {
		JSONArray sorts = dataArray("worksorts");
		for (int i = 0; i < sorts.size(); i++) {
			if (sorts.getJSONObject(i).getString("sortname").equals(sortname)) {
				return sorts.getJSONObject(i).getString("sorticon");
			}
		}
		return "";
	}

	/**
	 * Hot tags: the data file's "hottags", then the tags the works use, the most used first; at
	 * most 12.
	 */
	public synchronized List<String> hotTags() {
		Set<String> tags = new LinkedHashSet<>(dataArray("hottags").toJavaList(String.class));
		Map<String, Integer> used = new HashMap<>();
		for (Records.Work w : works.values()) {
			for (String t : w.tags()) {
				used.merge(t, 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> byUse = new ArrayList<>(used.entrySet());
		byUse.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		for (Map.Entry<String, Integer> e : byUse) {
			tags.add(e.getKey());
		}
		List<String> list = new ArrayList<>(tags);
		return list.size() > 12 ? list.subList(0, 12) : list;
	}

	// ------------------------------------------------------------------ comments

	public synchronized Records.Comment comment(String commentid) {
		return commentid == null ? null : comments.get(commentid);
	}

	public synchronized void addComment(Records.Comment comment) {
		comments.put(comment.commentid, comment);
	}

	public synchronized void removeComment(Records.Comment comment) {
		comments.remove(comment.commentid);
		removeNotices(n -> comment.commentid.equals(n.commentid));
	}

	/** The comments of a work, the latest first. */
	public synchronized List<Records.Comment> comments(String workid) {
		List<Records.Comment> list = new ArrayList<>();
		for (Records.Comment c : comments.values()) {
			if (c.workid.equals(workid)) {
				list.add(0, c);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ private messages

	public synchronized Records.Letter letter(String messageid) {
		return messageid == null ? null : letters.get(messageid);
	}

	public synchronized void addLetter(Records.Letter letter) {
		letters.put(letter.messageid, letter);
	}

	/** The private messages between two users that the first one sees, oldest first. */
	public synchronized List<Records.Letter> conversation(String userid, String otherid) {
		List<Records.Letter> list = new ArrayList<>();
		for (Records.Letter l : letters.values()) {
			if (((userid.equals(l.from) && otherid.equals(l.to)) || (userid.equals(l.to) && otherid.equals(l.from)))
					&& l.visibleTo(userid)) {
				list.add(l);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ message centre

	/** Adds an entry to its owner's message centre, unread, with a new msgid and time. */
	public synchronized Records.Notice addNotice(Records.Notice notice) {
		notice.msgid = Integer.parseInt(nextId("notice"));
		if (notice.time == 0) {
			notice.time = now();
		}
		notices.add(notice);
		return notice;
	}

	public synchronized void removeNotices(Predicate<Records.Notice> which) {
		for (Iterator<Records.Notice> it = notices.iterator(); it.hasNext(); ) {
			if (which.test(it.next())) {
				it.remove();
			}
		}
	}

	/** The entries of a user's message centre, the latest first. */
	public synchronized List<Records.Notice> notices(String owner) {
		List<Records.Notice> list = new ArrayList<>();
		for (Records.Notice n : notices) {
			if (n.owner.equals(owner)) {
				list.add(0, n);
			}
		}
		list.sort(Comparator.comparingLong((Records.Notice n) -> n.time).reversed());
		return list;
	}

	// ------------------------------------------------------------------ feedback

	public synchronized void addFeedback(JSONObject feedback) {
		feedbacks.add(feedback);
	}

	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	// ------------------------------------------------------------------ short links

	/** The short link of a long URL on this server ("{base}s/3"); the same URL keeps its link. */
	public synchronized String shorten(String longUrl) {
		String id = null;
		for (Map.Entry<String, String> e : shortUrls.entrySet()) {
			if (e.getValue().equals(longUrl)) {
				id = e.getKey();
			}
		}
		if (id == null) {
			id = String.valueOf(shortUrls.size() + 1);
			shortUrls.put(id, longUrl);
		}
		return baseUrl + "s/" + id;
	}

	/** The long URL behind a short link's id, or null. */
	public synchronized String longUrl(String id) {
		return shortUrls.get(id);
	}

	// ------------------------------------------------------------------ paging

	/** Page pageNum (from first) of list, pageSize long. */
	public static <T> List<T> page(List<T> list, int pageNum, int pageSize, int first) {
		if (pageSize <= 0) {
			pageSize = 20;
		}
		int from = Math.max(0, (pageNum - first)) * pageSize;
		if (from >= list.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}
}
