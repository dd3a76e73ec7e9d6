/*
 * Robolectric tests for private chat in PrivateMessageActivity and its SendMessageTool, checked
 * both on the rows the adapter draws and on the letters in the server's state. openChat opens the
 * chat on the userId given, while the sender is the user signed in last: signing in 小B and opening
 * the chat with 小A makes letters from 小B to 小A. To see the other side, a test signs the other user
 * in again and opens the chat with the roles swapped. record simulates a recording by pressing the
 * record button, writing the given bytes to the recorder's file, advancing the main looper by the
 * held seconds and releasing the button.
 */
package com.torlaria.gs.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.adapter.PrivateMessageAdapter;
import com.torlaria.gs.media.AudioManager;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.PrivateMessageListInfo.VoiceState;
import com.torlaria.gs.view.SendMessageTool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Records;

/** Private chat: PrivateMessageActivity with SendMessageTool, on 3032 (list), 3031 (send), 3033, 3035/3036. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Before
	public void device() {
		// the device has its SD card (the recorder writes there) and plays any audio
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.audio();
	}

	/** The chat with userId, opened as the profile's message button does, once its first page is in. */
	private static PrivateMessageActivity openChat(String userId, String userName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup().get();
		// The wait ends on rows or on the empty-chat image, so a chat with no letters does not
		// hold the test.
		Screens.await("the chat's first page",
				() -> adapter(chat).getCount() > 0 || chat.findViewById(R.id.noCommentImage).isShown());
		return chat;
	}

	private static PrivateMessageAdapter adapter(PrivateMessageActivity chat) {
		// The list's header wraps the adapter in a HeaderViewListAdapter, so the chat adapter is
		// unwrapped.
		return (PrivateMessageAdapter) ((HeaderViewListAdapter) Views.list(chat).getAdapter()).getWrappedAdapter();
	}

	/** The row of the i-th message as the list draws it now. */
	private static View message(PrivateMessageActivity chat, int i) {
		// A null convertView makes the adapter build a new row, so it shows the item's state now
		// rather than a row drawn earlier.
		return adapter(chat).getView(i, null, Views.list(chat));
	}

	private static SendMessageTool tool(PrivateMessageActivity chat) {
		return (SendMessageTool) chat.findViewById(R.id.send_message_tool);
	}

	private static EditText typeText(PrivateMessageActivity chat, CharSequence text) {
		// Text mode is chosen first so that the text box is in use.
		tool(chat).findViewById(R.id.changeToTextBtn).performClick();
		EditText edit = (EditText) tool(chat).findViewById(R.id.editText);
		edit.setText(text);
		// The cursor goes to the end, so an emoji picked next is added after the text.
		edit.setSelection(edit.length());
		return edit;
	}

	/**
	 * Holds the record button for seconds. Robolectric's recorder writes nothing, so the recording the device would
	 * write is placed where the recorder writes.
	 */
	private static void record(PrivateMessageActivity chat, int seconds, byte[] voice) throws Exception {
		View button = tool(chat).findViewById(R.id.audio_img_bg);
		// ACTION_DOWN starts the recording and with it the file the recorder will write.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The tool keeps its AudioManager in a private field, read by reflection only to learn the
		// recorder's file name.
		Field field = SendMessageTool.class.getDeclaredField("audioManager");
		field.setAccessible(true);
		String path = ((AudioManager) field.get(tool(chat))).audioRecorder.getAudioFileName();
		Files.write(new File(path).toPath(), voice);
		// Advancing the main looper lets the tool's timing see the held seconds pass.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		// The release is stamped seconds * 1000 ms after the press, e.g. 3 seconds gives 3000 ms
		// and a row showing 3".
		button.dispatchTouchEvent(MotionEvent.obtain(0, seconds * 1000L, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The letters between a and b that a sees. */
	private List<Records.Letter> letters(String a, String b) {
		return standIn.server().state().conversation(a, b);
	}

	/**
	 * True as soon as the owner has any letter notice, msgtype 5.
	 */
	private boolean hasLetterNotice(String owner) {
		for (Records.Notice n : standIn.server().state().notices(owner)) {
			if (n.msgtype == 5) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTextWithAnEmojiIsSentAndReachesTheOther() {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity chat = openChat(a, "小A");
		assertEquals("小A", ((TextView) chat.findViewById(R.id.my_title)).getText().toString());
		// No letters yet, so the empty-chat image shows.
		assertTrue(chat.findViewById(R.id.noCommentImage).isShown());

		EditText edit = typeText(chat, "你好");
		tool(chat).findViewById(R.id.emojiBtn).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emojicons).getVisibility());
		GridView emojis = HomeScreen.find(chat.findViewById(R.id.emojicons), GridView.class);
		// Item 0 of the emoji grid is added after 你好.
		emojis.performItemClick(null, 0, 0);
		tool(chat).findViewById(R.id.sendButton).performClick();

		// Sending empties the box.
		assertEquals("", edit.getText().toString());
		View sending = message(chat, 0);
		assertTrue(Views.shows(sending, "你好\uD83D\uDE04"));
		// The progress bar shows while the letter is on its way and is hidden once the server
		// accepts it.
		assertEquals(View.VISIBLE, sending.findViewById(R.id.leftProgressBar).getVisibility());
		Screens.await("the sent message", () -> message(chat, 0).findViewById(R.id.leftProgressBar).getVisibility() == View.GONE);
		assertEquals(View.GONE, message(chat, 0).findViewById(R.id.messageFailText).getVisibility());

		Records.Letter letter = letters(a, b).get(0);
		assertEquals(b, letter.from);
		assertEquals("你好\uD83D\uDE04", letter.content);
		// 小A gets a letter notice for it.
		assertTrue(hasLetterNotice(a));
	}

	@Test
	public void aVoiceIsRecordedSentAndPlayedByTheOther() throws Exception {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity chat = openChat(a, "小A");
		byte[] voice = "#!AMR\n voice of 小B".getBytes("UTF-8");
		// Held 3 seconds, so the row and the letter both carry the duration 3.
		record(chat, 3, voice);

		View sending = message(chat, 0);
		assertEquals(View.VISIBLE, sending.findViewById(R.id.audio_play_time_animation).getVisibility());
		assertTrue(Views.shows(sending, "3\""));
		assertEquals(View.VISIBLE, sending.findViewById(R.id.leftProgressBar).getVisibility());
		Screens.await("the sent voice", () -> message(chat, 0).findViewById(R.id.leftProgressBar).getVisibility() == View.GONE);
		Records.Letter letter = letters(a, b).get(0);
		// Type 1 marks a voice letter, whose content is its length in seconds.
		assertEquals(1, letter.type);
		assertEquals("3", letter.content);

		// 小A signs in again to receive and play the voice 小B sent.
		SignIn.weibo("chat-a", "小A");
		PrivateMessageActivity other = openChat(b, "小B");
		View row = Views.awaitRow(Views.list(other), "3\"");
		row.findViewById(R.id.audio_play_time_animation).performClick();
		PrivateMessageListInfo received = (PrivateMessageListInfo) adapter(other).getItem(0);
		Screens.await("the voice downloaded and playing", () -> received.voiceState == VoiceState.VoicePlaying);
		// The file played locally holds exactly the bytes recorded on the other side.
		assertArrayEquals(voice, Files.readAllBytes(new File(received.getLocationAudioPath()).toPath()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(VoiceState.VoicePlayDone, received.voiceState);
	}

	@Test
	public void leavingStopsThePlayingVoiceWithoutStartingTheOneItsRowNowShows() throws Exception {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity chat = openChat(a, "小A");
		record(chat, 3, "#!AMR\n one".getBytes("UTF-8"));
		Screens.await("the first voice sent", () -> letters(a, b).size() == 1);
		record(chat, 4, "#!AMR\n two".getBytes("UTF-8"));
		Screens.await("the second voice sent", () -> letters(a, b).size() == 2);

		SignIn.weibo("chat-a", "小A");
		PrivateMessageActivity other = openChat(b, "小B");
		Screens.await("both voices", () -> adapter(other).getCount() == 2);
		View row = message(other, 0);
		row.findViewById(R.id.audio_play_time_animation).performClick();
		PrivateMessageListInfo playing = (PrivateMessageListInfo) adapter(other).getItem(0);
		Screens.await("the voice playing", () -> playing.voiceState == VoiceState.VoicePlaying);
		// Binding the playing row to item 1, as the list does when it reuses a row, must neither
		// stop item 0 nor start item 1.
		adapter(other).getView(1, row, Views.list(other)); // the list reuses the row for the other voice
		other.findViewById(R.id.left_btn).performClick();
		// Leaving with the back button ends the voice that was playing and leaves item 1
		// untouched.
		assertEquals(VoiceState.VoicePlayDone, playing.voiceState);
		assertEquals(VoiceState.VoiceNormal, ((PrivateMessageListInfo) adapter(other).getItem(1)).voiceState);
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedFailed() {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity chat = openChat(a, "小A");
		// A text of spaces only is sent to the server, which refuses it; no letter is stored.
		typeText(chat, "   ");
		tool(chat).findViewById(R.id.sendButton).performClick();

		Screens.await("the failed message", () -> message(chat, 0).findViewById(R.id.messageFailText).getVisibility() == View.VISIBLE);
		assertTrue(Views.shows(message(chat, 0), "发送失败"));
		// Failure hides the progress bar and shows the 发送失败 mark instead.
		assertEquals(View.GONE, message(chat, 0).findViewById(R.id.leftProgressBar).getVisibility());
		assertEquals("网络状况很糟啊\n换个姿势试试吧", Views.latestHint());
		assertTrue(letters(a, b).isEmpty());
	}

	@Test
	public void textsOf500CharactersAndVoicesUnder2SecondsAreNotSent() throws Exception {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity chat = openChat(a, "小A");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 499; i++) {
			text.append('字');
		}
		// 499 characters plus "！" make 500, one over what is sent.
		EditText edit = typeText(chat, text + "！");
		tool(chat).findViewById(R.id.sendButton).performClick();
		assertEquals("字数超出上限", ShadowToast.getTextOfLatestToast());
		// The refused text stays in the box and no row is added.
		assertEquals(500, edit.length());
		assertEquals(0, adapter(chat).getCount());

		tool(chat).findViewById(R.id.changeToAudioBtn).performClick();
		// A 1-second recording is too short and is dropped without a row.
		record(chat, 1, "#!AMR\n".getBytes("UTF-8"));
		assertEquals("时间过短\n未被保存", Views.latestHint());
		assertEquals(0, adapter(chat).getCount());

		// typeText replaces the box's text, so exactly 499 characters go out and are stored whole.
		typeText(chat, text);
		tool(chat).findViewById(R.id.sendButton).performClick();
		Screens.await("the 499 characters sent", () -> letters(a, b).size() == 1);
		assertEquals(499, letters(a, b).get(0).content.length());
	}

	@Test
	public void aLongPressDeletesAMessage() {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		Others.write(a, "第一条");
		Others.write(a, "第二条");
		PrivateMessageActivity chat = openChat(a, "小A");
		ListView list = Views.list(chat);
		// Both letters are from 小B; 小B deletes the first from this chat.
		Views.longPress(Views.awaitRow(list, "第一条"), "删除私信对话");
		assertEquals(1, adapter(chat).getCount());
		Records.Letter first = letters(a, b).get(0);
		// The server keeps the letter and records 小B in its deletedBy, so it is hidden from 小B
		// only.
		Screens.await("the message deleted on the server", () -> first.deletedBy.contains(b));

		PrivateMessageActivity again = openChat(a, "小A");
		// Reopening shows only the second letter, so the deletion holds on the server.
		Views.awaitRow(Views.list(again), "第二条");
		assertEquals(1, adapter(again).getCount());
	}

	@Test
	public void aLongPressOnTheListsHeaderDeletesNothing() {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		Others.write(a, "第一条");
		PrivateMessageActivity chat = openChat(a, "小A");
		ListView list = Views.list(chat);
		Views.awaitRow(list, "第一条");
		// Position 0 is the pull-to-refresh header, not a message.
		assertEquals("the pull-to-refresh header row", 0, list.getPositionForView(list.getChildAt(0)));
		Views.longPress(list.getChildAt(0), "删除私信对话");
		// Long-pressing the header gives the failure toast and leaves both the row and the server
		// letter as they were.
		assertEquals("删除私信失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, adapter(chat).getCount());
		assertTrue(letters(a, b).get(0).deletedBy.isEmpty());
	}

	@Test
	public void aBlockedUsersLettersAreRefusedUntilUnblocked() {
		String a = SignIn.weibo("chat-a", "小A");
		String b = SignIn.weibo("chat-b", "小B");
		Others.write(a, "你好");
		SignIn.weibo("chat-a", "小A");
		PrivateMessageActivity chat = openChat(b, "小B");
		// The button opens a popup menu with the block and unblock entries.
		chat.findViewById(R.id.btn_search).performClick();
		Views.withText(Views.latestPopup().getContentView(), "屏蔽该用户").performClick();
		Screens.await("小B blocked", () -> standIn.server().state().user(a).blocked.contains(b));
		// Clearing the notices lets the later checks see only notices from letters sent after the
		// block.
		standIn.server().state().removeNotices(n -> true);

		SignIn.weibo("chat-b", "小B");
		PrivateMessageActivity blocked = openChat(a, "小A");
		typeText(blocked, "在吗");
		tool(blocked).findViewById(R.id.sendButton).performClick();
		Screens.await("the refused letter", () -> "对方已经将您屏蔽".equals(Views.latestHint()));
		// 小B's view holds 你好 at 0 and the refused 在吗 at 1, while 小A's view keeps only 你好 and gets
		// no notice.
		assertTrue(letters(b, a).get(1).refused);
		assertEquals(1, letters(a, b).size());
		assertFalse(hasLetterNotice(a));

		SignIn.weibo("chat-a", "小A");
		PrivateMessageActivity unblock = openChat(b, "小B");
		// The refused letter does not show up for 小A even before unblocking.
		assertFalse(Views.shows(Views.list(unblock), "在吗"));
		unblock.findViewById(R.id.btn_search).performClick();
		Views.withText(Views.latestPopup().getContentView(), "取消屏蔽该用户").performClick();
		Screens.await("小B unblocked", () -> !standIn.server().state().user(a).blocked.contains(b));

		SignIn.weibo("chat-b", "小B");
		Others.write(a, "现在呢");
		// After unblocking, a new letter from 小B gives 小A a notice again.
		assertTrue(hasLetterNotice(a));
	}

	@Test
	public void olderMessagesComeInFrontOnAPullDown() throws Exception {
		String a = SignIn.weibo("chat-a", "小A");
		SignIn.weibo("chat-b", "小B");
		for (int i = 1; i <= 12; i++) {
			Others.write(a, "第" + i + "条");
		}
		PrivateMessageActivity chat = openChat(a, "小A");
		// The first page holds the newest 10 letters, 第3条 to 第12条, oldest first.
		assertEquals(10, adapter(chat).getCount());
		assertEquals("第3条", ((PrivateMessageListInfo) adapter(chat).getItem(0)).getContents().get("content"));
		// Pulling down puts the two older letters in front, so the list runs 第1条 to 第12条.
		Views.pull(chat, true);
		Screens.await("the older page", () -> adapter(chat).getCount() == 12);
		assertEquals("第1条", ((PrivateMessageListInfo) adapter(chat).getItem(0)).getContents().get("content"));
		assertEquals("第12条", ((PrivateMessageListInfo) adapter(chat).getItem(11)).getContents().get("content"));
	}
}
