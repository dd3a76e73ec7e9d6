/*
 * Checks private messages between two users through PrivateMessageServiceImpl, and the centre
 * entry and unread counts they give the receiver. The test switches users with SignIn, since every
 * call acts as the user signed in last: the receiver reads, blocks and unblocks the sender, the
 * sender writes while blocked and again after, and deleting and following close it. letterEntry
 * finds the letters' entry in the centre.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.message.DelMessageMessage;
import com.torlaria.gs.message.DelPrivateMessageMessage;
import com.torlaria.gs.message.MaskPrivateMessage;
import com.torlaria.gs.message.PrivateMessageListMessage;
import com.torlaria.gs.message.SendPrivateMessageEntity;
import com.torlaria.gs.message.resp.MessageListResult;
import com.torlaria.gs.message.resp.PrivateMessageListResult;
import com.torlaria.gs.message.resp.SendPrivateMessageEntityResult;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AttentionService.AttentionType;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.DelMessageServiceImpl;
import com.torlaria.gs.service.impl.PrivateMessageServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages: private messages (send, list, delete, block), the message centre (list, delete) and the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final PrivateMessageServiceImpl letters = new PrivateMessageServiceImpl();

	/** A private message as PrivateMessageActivity sends it; returns its mask (1: refused). */
	private int send(String to, int type, String content, String audio) {
		SendPrivateMessageEntity msg = new SendPrivateMessageEntity();
		msg.setMsgCode("3031");
		msg.setContent(content);
		msg.setType(type);
		if (type == 1) {
			// Audio is set only for voice letters; text letters leave it unset.
			msg.setAudio(audio);
		}
		msg.setTouserid(to);
		// The mask is 0 when the letter went through and 1 when the receiver had blocked the
		// sender.
		return letters.sendPMessage(msg, null).getValue(SendPrivateMessageEntityResult.class).getMask();
	}

	private PrivateMessageListResult conversation(String with) {
		PrivateMessageListMessage msg = new PrivateMessageListMessage();
		msg.setUserid(with);
		msg.setPageSize(10);
		msg.setPageNum(1);
		return letters.getPMessageList(msg, null).getValue(PrivateMessageListResult.class);
	}

	private static List<String> said(PrivateMessageListResult list) {
		List<String> said = new ArrayList<String>();
		for (PrivateMessageListInfo l : list.getMessagelist()) {
			said.add(String.valueOf(l.getContents().get("content")));
		}
		return said;
	}

	private void mask(String code, String user) {
		MaskPrivateMessage msg = new MaskPrivateMessage();
		msg.setMsgCode(code);
		msg.setUserid(user);
		// "3035" blocks the user and "3036" lifts the block, as the test shows.
		assertEquals(ProcessResult.CODE_SUC, letters.maskPMessage(msg, null).getCode());
	}

	private static MessageListResult.Message letterEntry() {
		for (MessageListResult.Message m : Centre.entries()) {
			if ("5".equals(m.getMsgtype())) {
				return m;
			}
		}
		// Null when the centre holds no letter entry, for example after it was deleted.
		return null;
	}

	@Test
	public void lettersReachTheCentreUnlessTheSenderIsBlocked() throws Exception {
		String a = SignIn.weibo("weibo-a", "小林");
		String b = SignIn.weibo("weibo-b", "阿杰");
		assertEquals(0, send(a, 0, "你好", null));

		SignIn.weibo("weibo-a", "小林");
		assertEquals("the welcome notice and the letters", 2, Centre.unread().getMsgsize());
		assertEquals(Arrays.asList("5 阿杰: 你好"), Centre.texts());
		assertEquals(0, Centre.unread().getMsgsize());
		// num counts unread letters in the entry until the conversation with b is listed.
		assertEquals(1, letterEntry().getMsgbody().getNum());
		assertEquals(b, letterEntry().getMsgbody().getTouserid());
		assertEquals("[你好]", said(conversation(b)).toString());
		assertEquals("read once listed", 0, letterEntry().getMsgbody().getNum());
		mask("3035", b);
		// Once b is blocked, the conversation reports state 1.
		assertEquals(1, conversation(b).getState());

		SignIn.weibo("weibo-b", "阿杰");
		assertEquals("refused", 1, send(a, 0, "在吗", null));
		// The refused letter still shows in the sender's own conversation but never reaches the
		// receiver's.
		assertEquals("[你好, 在吗]", said(conversation(a)).toString());

		SignIn.weibo("weibo-a", "小林");
		assertEquals("[你好]", said(conversation(b)).toString());
		// A refused letter adds no unread entry.
		assertEquals(0, Centre.unread().getMsgsize());
		mask("3036", b);

		SignIn.weibo("weibo-b", "阿杰");
		// After the block is lifted, the voice letter goes through.
		assertEquals(0, send(a, 1, "5", LocalFiles.write("letter.amr", "voice of b").getPath()));

		SignIn.weibo("weibo-a", "小林");
		assertEquals(1, Centre.unread().getMsgsize());
		assertEquals(Arrays.asList("5 阿杰: [语音]"), Centre.texts());
		PrivateMessageListResult seen = conversation(b);
		assertEquals("[你好, 5]", said(seen).toString());
		PrivateMessageListInfo voice = seen.getMessagelist().get(1);
		assertEquals("voice of b", LocalFiles.fetch(String.valueOf(voice.getContents().get("audioPath"))));

		DelPrivateMessageMessage delete = new DelPrivateMessageMessage();
		delete.setMsgCode("3033");
		delete.setMessageid(seen.getMessagelist().get(0).getMessageid());
		assertEquals(ProcessResult.CODE_SUC, letters.delPMessage(delete, null).getCode());
		assertEquals("[5]", said(conversation(b)).toString());
		// Clears the letter entry from the centre by its msgid, with type 1 and msgtype 1.
		DelMessageMessage clear = new DelMessageMessage();
		clear.setType(1);
		clear.setMsgtype(1);
		clear.setMsgidlist(String.valueOf(letterEntry().getMsgid()));
		assertEquals(ProcessResult.CODE_SUC, new DelMessageServiceImpl().DelMessage(RuntimeEnvironment.getApplication(), clear).getCode());
		assertEquals(0, Centre.texts().size());
		new AttentionServiceImpl().attentioUser(b, AttentionType.eAttention, RuntimeEnvironment.getApplication());

		SignIn.weibo("weibo-b", "阿杰");
		// Deleting on the receiver's side leaves the sender's conversation whole.
		assertEquals("[你好, 在吗, 5]", said(conversation(a)).toString());
		Publish.work("折纸小船", "折纸", "手工");
		SignIn.weibo("weibo-a", "小林");
		// A follows b, so b's new work raises a's dynamicount.
		assertEquals("a new work in the following feed", 1, Centre.unread().getDynamicount());
	}
}
