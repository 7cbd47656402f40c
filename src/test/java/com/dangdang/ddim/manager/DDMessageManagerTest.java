/*
 * Drives the shared message manager under Robolectric with the plain Application. Each test adds
 * messages built by message() and reads them back through getMessages, getUnReadNum or
 * getLastMessages. setUp empties the two conversations the tests use and tearDown releases the
 * manager, so every count asserted starts from no rows in chat-a or chat-b.
 */
package com.dangdang.ddim.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDTextBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Chat messages are kept in the local SQLite database: read back per conversation page by page,
 * counted while unread, updated by message id, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DDMessageManagerTest {

	private DDMessageManager manager;

	@Before
	public void setUp() {
		manager = DDMessageManager.getInstance(RuntimeEnvironment.getApplication());
		// Rows left in these two conversations by another test would change the sizes and counts
		// asserted below.
		manager.deleteMessages("chat-a");
		manager.deleteMessages("chat-b");
	}

	@After
	public void tearDown() {
		manager.release();
	}

	/**
	 * Every message has the same sender, receiver, body author and Loading status. Only the
	 * message id, conversation, time, read flag and text vary, and an isRead of 0 marks the
	 * message unread.
	 */
	private static DDMessage message(String msgid, String imid, long time, int isRead, String text) {
		DDTextBody body = new DDTextBody("user-1", "http://img/u1.png", "小书虫", 1, 3);
		body.setContent(text);
		DDMessage message = new DDMessage();
		message.setMsgid(msgid);
		message.setFrom("user-1");
		message.setTo("user-2");
		message.setImid(imid);
		message.setTime(time);
		message.setIsRead(isRead);
		message.setStatus(DDMessage.Status.Loading);
		message.setMsgBody(body);
		return message;
	}

	@Test
	public void messageIsKeptWithItsBody() {
		DDMessage sent = message("m1", "chat-a", 1000L, 0, "你好，明天一起读书吗？");
		manager.addMessage(sent);

		List<DDMessage> messages = manager.getMessages("chat-a", -1, 20);

		assertEquals(1, messages.size());
		DDMessage kept = messages.get(0);
		// addMessage gives the passed object its row id, and the row read back carries the same
		// id.
		assertEquals(sent.getId(), kept.getId());
		assertTrue(kept.getId() > 0);
		assertEquals("m1", kept.getMsgid());
		assertEquals("user-1", kept.getFrom());
		assertEquals("user-2", kept.getTo());
		assertEquals(1000L, kept.getTime());
		assertEquals(DDMessage.Status.Loading, kept.getStatus());
		assertTrue(kept.getMsgBody() instanceof DDTextBody);
		assertEquals("你好，明天一起读书吗？", kept.getMsgBody().getContent());
		assertEquals("小书虫", kept.getMsgBody().getNickName());
		assertEquals(3, kept.getMsgBody().getBarLevel());
	}

	@Test
	public void messagesArePagedOldestFirst() {
		for (int i = 1; i <= 5; i++) {
			manager.addMessage(message("m" + i, "chat-a", i * 1000L, 1, "text " + i));
		}
		manager.addMessage(message("other", "chat-b", 9000L, 1, "elsewhere"));

		// A start id of -1 asks for the newest page. Of m1..m5 (times 1000..5000) with a page size
		// of 3, that is m3, m4 and m5, oldest first; the chat-b message never appears.
		List<DDMessage> newest = manager.getMessages("chat-a", -1, 3);
		assertEquals(3, newest.size());
		assertEquals("m3", newest.get(0).getMsgid());
		assertEquals("m5", newest.get(2).getMsgid());

		// Passing m3's id, the oldest on the page, gives the rows before it. Only m1 and m2
		// remain, so the page holds 2 of the 3 asked for.
		List<DDMessage> older = manager.getMessages("chat-a", newest.get(0).getId(), 3);
		assertEquals(2, older.size());
		assertEquals("m1", older.get(0).getMsgid());
		assertEquals("m2", older.get(1).getMsgid());
	}

	@Test
	public void unreadMessagesAreCountedUntilReset() {
		manager.addMessage(message("m1", "chat-a", 1000L, 0, "one"));
		manager.addMessage(message("m2", "chat-a", 2000L, 0, "two"));
		manager.addMessage(message("m3", "chat-a", 3000L, 1, "three"));
		manager.addMessage(message("m4", "chat-b", 4000L, 0, "four"));

		// Only isRead 0 counts: m1 and m2 give 2 and the read m3 is left out. Resetting chat-a
		// leaves chat-b's one unread message alone.
		assertEquals(2, manager.getUnReadNum("chat-a"));
		manager.resetUnReadNum("chat-a");
		assertEquals(0, manager.getUnReadNum("chat-a"));
		assertEquals(1, manager.getUnReadNum("chat-b"));
	}

	@Test
	public void stateAndContentAreUpdatedByMessageId() {
		DDMessage sent = message("m1", "chat-a", 1000L, 1, "draft");
		manager.addMessage(sent);

		// The state is found by the message id string, not by the row id.
		manager.updateMessageState(DDMessage.Status.Failed, "m1");
		assertEquals(DDMessage.Status.Failed, manager.getMessages("chat-a", -1, 1).get(0).getStatus());

		sent.getMsgBody().setContent("final");
		sent.setStatus(DDMessage.Status.Success);
		// Writes the changed body and status of the stored object, and both show on the next read.
		manager.updataMessage(sent);
		DDMessage kept = manager.getMessages("chat-a", -1, 1).get(0);
		assertEquals("final", kept.getMsgBody().getContent());
		assertEquals(DDMessage.Status.Success, kept.getStatus());
	}

	@Test
	public void lastMessagesGiveOnePerConversationNewestFirst() {
		manager.addMessage(message("a1", "chat-a", 1000L, 1, "a1"));
		manager.addMessage(message("b1", "chat-b", 2000L, 1, "b1"));
		manager.addMessage(message("a2", "chat-a", 3000L, 1, "a2"));

		List<DDMessage> last = manager.getLastMessages();

		assertEquals(2, last.size());
		// Gives one row per conversation, the newest one. a2 at 3000 comes before b1 at 2000, and
		// a1 is dropped.
		assertEquals("a2", last.get(0).getMsgid());
		assertEquals("b1", last.get(1).getMsgid());
	}

	@Test
	public void deletedMessagesAreGone() {
		DDMessage first = message("m1", "chat-a", 1000L, 1, "one");
		manager.addMessage(first);
		manager.addMessage(message("m2", "chat-a", 2000L, 1, "two"));
		manager.addMessage(message("m3", "chat-b", 3000L, 1, "three"));

		manager.deleteMessage(first);
		// deleteMessage removes only that row, while deleteMessages removes a whole conversation
		// and leaves chat-b untouched.
		assertEquals(1, manager.getMessages("chat-a", -1, 20).size());

		manager.deleteMessages("chat-a");
		assertEquals(0, manager.getMessages("chat-a", -1, 20).size());
		assertEquals(1, manager.getMessages("chat-b", -1, 20).size());
	}
}
