package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: one request as the app's HttpAccessor sends it: the
 * message object's JSON (with msgCode and loginuserid) and the files uploaded with it, already
 * stored and given plain GET URLs.
 */
public class Request {

	private final JSONObject json;

	private final Map<String, String> fileUrls;

	public Request(JSONObject json, Map<String, String> fileUrls) {
		this.json = json;
		this.fileUrls = Collections.unmodifiableMap(fileUrls);
	}

	/** The message's JSON as sent (field names of the app's message class). */
	public JSONObject json() {
		return json;
	}

	public String msgCode() {
		return json.getString("msgCode");
	}

	/** The sender's user id; "-1" (or empty) for a tourist. */
	public String loginuserid() {
		return json.getString("loginuserid");
	}

	public boolean isTourist() {
		String id = loginuserid();
		return id == null || id.trim().isEmpty() || "-1".equals(id);
	}

	public String getString(String name) {
		return json.getString(name);
	}

	/** The string value, or def when it is missing or empty. */
	public String getString(String name, String def) {
		String v = json.getString(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int getInt(String name, int def) {
		Integer v = json.getInteger(name);
		return v == null ? def : v;
	}

	public long getLong(String name, long def) {
		Long v = json.getLong(name);
		return v == null ? def : v;
	}

	public double getDouble(String name, double def) {
		Double v = json.getDouble(name);
		return v == null ? def : v;
	}

	public boolean getBoolean(String name, boolean def) {
		Boolean v = json.getBoolean(name);
		return v == null ? def : v;
	}

	/** URL of the file uploaded under name ("image", "audio", "img"), or null. */
	public String fileUrl(String name) {
		return fileUrls.get(name);
	}

	public Map<String, String> fileUrls() {
		return fileUrls;
	}
}
