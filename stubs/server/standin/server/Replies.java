package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the app's server: reply bodies. A success carries "resultCode":1
 * (BaseRespMessage.ResultCode.Suc) and also "code":200, which the reply classes that extend
 * ProcessResult (RecommenderResult, PersonListResult, AttentionResult) read as success; a failure
 * carries "resultCode":0 and no code.
 */
public final class Replies {

	private Replies() {
	}

	public static JSONObject suc() {
		JSONObject reply = new JSONObject(true);
		reply.put("resultCode", 1);
		reply.put("code", 200);
		reply.put("resultDes", "");
		return reply;
	}

	public static JSONObject fail(String resultDes) {
		JSONObject reply = new JSONObject(true);
		reply.put("resultCode", 0);
		reply.put("resultDes", resultDes);
		return reply;
	}
}
