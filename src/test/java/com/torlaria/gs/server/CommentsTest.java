/*
 * Checks comments on a work through WorkCommentServiceImpl and how they reach the message centres
 * of the work's author and of the users a comment names. Each step signs in as one user, since
 * sending, listing, reporting and deleting all act as whoever signed in last, and reads the
 * results through Centre and the server's state.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.message.resp.WorkCommentListResult;
import com.torlaria.gs.message.resp.WorkCommentResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WorkCommentInfo;
import com.torlaria.gs.service.impl.GetStepServiceImpl;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comments: list, send text or voice with @users, delete, report; and what reaches the message centres. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	private final WorkCommentServiceImpl comments = new WorkCommentServiceImpl();

	/** A comment as QuickReviewActivity sends it. */
	private String send(String workId, int type, String content, String audio, String atUsers) {
		// Type 0 sends text; type 1 sends a voice file's path in audio. atUsers holds a user id,
		// or "" to name no one.
		WorkCommentMessage msg = new WorkCommentMessage();
		msg.setAudio(audio);
		msg.setType(type);
		msg.setWorkid(workId);
		msg.setAtuserlist(atUsers);
		msg.setAttype(0);
		msg.setContent(content);
		// The server's comment id, used later to report or delete the comment.
		return comments.sendComment(msg, null).getValue(WorkCommentResult.class).getCommentid();
	}

	private List<WorkCommentInfo> list(String workId) {
		return comments.getCommentList(workId, 1, null).getValue(WorkCommentListResult.class).getCommentlist();
	}

	private static List<String> said(List<WorkCommentInfo> list) {
		List<String> said = new ArrayList<String>();
		for (WorkCommentInfo c : list) {
			// Each entry becomes "name: content", so a whole list compares as one string.
			said.add(c.getCommentusername() + ": " + c.getContents().getContent());
		}
		return said;
	}

	@Test
	public void commentsReachTheAuthorAndTheUsersNamedAndGoWithTheirDeletion() throws Exception {
		SignIn.weibo("weibo-a", "小林");
		// The work's author is 小林; 小美's id is kept so a comment can name her.
		String work = Publish.work("折纸小船", "折纸", "手工");
		String c = SignIn.weibo("weibo-c", "小美");
		SignIn.weibo("weibo-b", "阿杰");
		String text = send(work, 0, "好可爱", null, c);
		String voice = send(work, 1, "4", LocalFiles.write("comment.amr", "voice of b").getPath(), "");

		List<WorkCommentInfo> seen = list(work);
		// The latest comment comes first: the voice, then the text.
		assertEquals("[阿杰: 4, 阿杰: 好可爱]", said(seen).toString());
		assertEquals("voice of b", LocalFiles.fetch(seen.get(0).getContents().getAudioPath()));
		assertEquals("小美", seen.get(1).getAtuserlist().get(0).getUsername());
		assertEquals(2, new GetStepServiceImpl().getStepByMessage(app, new GetStepMessage(1, work)).workinfo.getCmtcount());

		SignIn.weibo("weibo-a", "小林");
		// The author gets one entry per comment, and none are unread once entries has listed them.
		assertEquals("welcome notice and two comments", 3, Centre.unread().getMsgsize());
		assertEquals(Arrays.asList("4 阿杰: [语音]", "4 阿杰: 好可爱"), Centre.texts());
		assertEquals(work, Centre.entries().get(0).getMsgbody().getWorkid());
		assertEquals(0, Centre.unread().getMsgsize());

		SignIn.weibo("weibo-c", "小美");
		// The named user gets only the @ entry, not the author's entries.
		assertEquals(Arrays.asList("4 阿杰: @你：好可爱"), Centre.texts());
		assertEquals(ProcessResult.CODE_SUC, comments.reportComment(text, 0, app).getCode());
		assertEquals("[" + c + "]", standIn.server().state().comment(text).reportedBy.toString());
		assertEquals("not the commenter nor the author", ProcessResult.CODE_FAIL, comments.delComment(voice, null).getCode());

		SignIn.weibo("weibo-b", "阿杰");
		assertEquals(ProcessResult.CODE_SUC, comments.delComment(text, null).getCode());
		// Deleting a comment also drops the centre entries it made, for the named user and for the
		// author alike.
		assertEquals("[阿杰: 4]", said(list(work)).toString());
		SignIn.weibo("weibo-c", "小美");
		assertEquals(0, Centre.texts().size());
		SignIn.weibo("weibo-a", "小林");
		assertEquals(Arrays.asList("4 阿杰: [语音]"), Centre.texts());
		assertEquals("the author deletes any comment", ProcessResult.CODE_SUC, comments.delComment(voice, null).getCode());
		assertEquals(0, list(work).size());
	}
}
