/*
 * Acts as another user by calling the app's own service classes directly, so each action reaches
 * the server as whoever signed in last through SignIn.weibo. Every call's ProcessResult must carry
 * CODE_SUC; otherwise the test fails with the result's description as its message.
 */
package com.torlaria.gs.messages;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.SendPrivateMessageEntity;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.service.impl.PrivateMessageServiceImpl;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;

import org.robolectric.RuntimeEnvironment;

/**
 * What another user does to reach the signed-in one's messages, sent through the app's own services as the user
 * signed in now: follow, comment, like, write.
 */
final class Others {

	private Others() {
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void ok(ProcessResult result) {
		assertEquals(result.getDesc(), ProcessResult.CODE_SUC, result.getCode());
	}

	static void follow(String userId) {
		ok(new AttentionServiceImpl().attentioUser(userId, AttentionService.AttentionType.eAttention, app()));
	}

	static void comment(String workId, String text) {
		WorkCommentMessage msg = new WorkCommentMessage();
		msg.setWorkid(workId);
		msg.setType(0);
		msg.setContent(text);
		ok(new WorkCommentServiceImpl().sendComment(msg, null));
	}

	static void like(String workId) {
		ok(new LikeServiceImpl().GetLikeDisLike(app(), new LikeMessage(workId)));
	}

	static void write(String userId, String text) {
		SendPrivateMessageEntity letter = new SendPrivateMessageEntity();
		// The letter carries message code 3031, the same code the chat uses for sending.
		letter.setMsgCode("3031");
		letter.setTouserid(userId);
		letter.setType(0);
		letter.setContent(text);
		ok(new PrivateMessageServiceImpl().sendPMessage(letter, null));
	}
}
