package standin.server;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's server: the one table of msgCode -> handler it dispatches on.
 */
public class HandlerRegistry {

	private final Map<String, Handler> handlers = new TreeMap<>();

	/** Adds or replaces the handler of a msgCode. */
	public HandlerRegistry register(String msgCode, Handler handler) {
		handlers.put(msgCode, handler);
		return this;
	}

	/** The handler of a msgCode, or null. */
	public Handler get(String msgCode) {
		return handlers.get(msgCode);
	}

	public boolean has(String msgCode) {
		return handlers.containsKey(msgCode);
	}
}
