/*
 * Calls the app's message-list and unread services directly, with Robolectric's application, for
 * whichever user SignIn signed in last. entries fetches one page of the centre, texts turns it
 * into strings that compare easily and leaves out the welcome notice, and unread returns the
 * counts. Listing entries marks them read, so it changes what a later unread call returns.
 */
package com.torlaria.gs.server;

import com.torlaria.gs.message.MessageListMessage;
import com.torlaria.gs.message.resp.MessageListResult;
import com.torlaria.gs.message.resp.UnreadMessageResult;
import com.torlaria.gs.service.impl.MessageListServiceImpl;
import com.torlaria.gs.service.impl.UnreadMessageServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The signed-in user's message centre and unread counts, asked for as MyMessageFragment and MainActivity do. */
final class Centre {

	private Centre() {
	}

	/** The first page of the message centre, the latest first (they then count as read). */
	static List<MessageListResult.Message> entries() {
		MessageListMessage msg = new MessageListMessage();
		// Page 0 of 20 entries; a centre with more than 20 entries shows only its latest 20 here.
		msg.setPageNum(0);
		msg.setPageSize(20);
		msg.setVersion("1");
		msg.setMsgCode("3004");
		msg.setType(5);
		return new MessageListServiceImpl().GetMessageService(RuntimeEnvironment.getApplication(), msg)
				.getValue(MessageListResult.class).getMessagelist();
	}

	/** Each entry as "msgtype title: text", the operators' welcome notice (msgtype 1) left out. */
	static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (MessageListResult.Message m : entries()) {
			// An entry whose msgtype is null is kept, since only an exact "1" is skipped.
			if (!"1".equals(m.getMsgtype())) {
				texts.add(m.getMsgtype() + " " + m.getMsgtitle() + ": " + m.getMsgbody().getText());
			}
		}
		return texts;
	}

	static UnreadMessageResult unread() {
		return new UnreadMessageServiceImpl().getUnreadMessage(0, null).getValue(UnreadMessageResult.class);
	}
}
