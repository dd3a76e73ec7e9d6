package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the app's server: stands in for one interface of it, and answers the
 * request of one msgCode from the in-memory state. The reply uses the field names of the app's
 * reply class (resultCode, resultDes and the getter names fastjson maps); build it with {@link
 * Replies}.
 */
public interface Handler {

	JSONObject handle(Request request, ServerState state) throws Exception;
}
