/*
 * Robolectric tests that render ChatContentAdapter rows one at a time and inspect the holder each
 * row keeps as its view tag. message() builds a model and appends it to the list the adapter was
 * built with, so the order of message() calls fixes each row's position. row() then asks for that
 * position's view with no view to reuse. Callback stores every sendReceipt call in receipts, which
 * lets a test check which rows ask the chat screen for a receipt while they are drawn.
 */
package com.belrevio.ecloud.im.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemAttachHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemNoticeHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemVoiceHolder;
import com.belrevio.ecloud.model.ChatContentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** How the chat screen draws a message: its row by direction and type, and the row's states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatRowsTest.App.class)
public class ChatRowsTest {
	/** ECloudApp without its start-up (service, image loader). */
	public static class App extends ECloudApp {
		/**
		 * With an empty body and no super call, none of ECloudApp's own onCreate runs under the
		 * test.
		 */
		@Override
		public void onCreate() {
		}
	}

	/**
	 * The adapter reads this same list, so messages added after setUp are seen without any notify
	 * call.
	 */
	private final List<ChatContentModel> messages = new ArrayList<ChatContentModel>();
	private final List<ChatContentModel> receipts = new ArrayList<ChatContentModel>();
	private ChatContentAdapter adapter;
	private ListView list;

	@Before
	public void setUp() {
		list = new ListView(RuntimeEnvironment.getApplication());
		// Callback is an inner class, so its sendReceipt writes into this test instance's
		// receipts.
		adapter = new ChatContentAdapter(RuntimeEnvironment.getApplication(), new Callback(), messages, list, false);
	}

	/**
	 * Sets content and message to the same text and gives every message user 101 and the same
	 * username.
	 */
	private ChatContentModel message(int fromToFlag, int contenttype, String content) {
		ChatContentModel m = new ChatContentModel();
		m.setFromToFlag(fromToFlag);
		m.setContenttype(contenttype);
		m.setContent(content);
		m.setMessage(content);
		m.setUserid(101);
		m.setUsername("张伟");
		m.setChatdate("");
		messages.add(m);
		return m;
	}

	/**
	 * A null convertView makes the adapter build a fresh row and holder each time.
	 */
	private View row(int position) {
		return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void eachMessageGetsTheRowOfItsDirectionAndType() {
		message(2, 0, "你好").setSendflag(2);          // sent text, failed
		message(1, 0, "收到");                          // received text
		ChatContentModel voice = message(1, 2, "");    // received voice, not heard yet
		// An attachment size of 5 is shown as 5" in the row.
		voice.setAttachmentSize(5);
		// A received attachment row, named but not downloaded.
		message(1, 4, "").setAttachmentName("plan.pdf");
		message(1, 100, "李娜加入了群聊");                 // group notice
		message(1, 5, "?");                            // no row for this type

		View sent = row(0);
		ChatItemTextHolder sentHolder = (ChatItemTextHolder) sent.getTag();
		assertEquals(View.VISIBLE, sentHolder.getIvSendStatus().getVisibility());
		assertEquals(View.GONE, sentHolder.getSendProgress().getVisibility());
		assertEquals("你好", sentHolder.getTvChatContent().getText().toString());
		// Sent rows fill chatitemrl and leave chatitemly null, and received rows (below) do the
		// reverse.
		assertTrue(sentHolder.getChatitemrl() != null && sentHolder.getChatitemly() == null);

		ChatItemTextHolder received = (ChatItemTextHolder) row(1).getTag();
		assertTrue(received.getChatitemly() != null && received.getChatitemrl() == null);
		assertEquals("张伟", received.getTvUserName().getText().toString());

		ChatItemVoiceHolder voiceHolder = (ChatItemVoiceHolder) row(2).getTag();
		assertEquals("5\"", voiceHolder.getTvVoiceSize().getText().toString());
		assertEquals(View.VISIBLE, voiceHolder.getIvNewFlag().getVisibility());

		ChatItemAttachHolder file = (ChatItemAttachHolder) row(3).getTag();
		assertEquals("plan.pdf", file.getTvAttachmentDesc().getText().toString());
		// An attachment with no local copy shows a status text instead of a progress value.
		assertEquals("未下载", file.getTvAttachmentProgress().getText().toString());

		ChatItemNoticeHolder notice = (ChatItemNoticeHolder) row(4).getTag();
		assertEquals("李娜加入了群聊", notice.getTvChatNotice().getText().toString());

		// A content type with no row of its own gets view type 0, and its row carries no holder
		// tag.
		assertEquals(0, adapter.getItemViewType(5));
		assertSame(null, row(5).getTag());
	}

	@Test
	public void dateHeaderRevokeAndReceiptStates() {
		// Only the first message carries a date. The header shows on that row and is hidden on the
		// next one.
		message(1, 0, "第一条").setChatdate("10:20");
		message(1, 0, "五分钟内的下一条");
		ChatContentModel revoked = message(1, 0, "张伟撤回一条消息");
		// A revoked message hides its bubble and shows its text in the revoke view instead.
		revoked.setMsgType(50);
		ChatContentModel asksReceipt = message(1, 0, "请回复");
		// Drawing a received message that asks for a receipt shows the receipt prompt and calls
		// sendReceipt.
		asksReceipt.setReceipt(1);

		ChatItemTextHolder first = (ChatItemTextHolder) row(0).getTag();
		assertEquals(View.VISIBLE, first.getTvChatDate().getVisibility());
		assertEquals("10:20", first.getTvChatDate().getText().toString());
		assertEquals(View.GONE, ((ChatItemTextHolder) row(1).getTag()).getTvChatDate().getVisibility());

		ChatItemTextHolder revokedRow = (ChatItemTextHolder) row(2).getTag();
		assertEquals(View.GONE, revokedRow.getChatitemly().getVisibility());
		assertEquals(View.VISIBLE, revokedRow.getTvChatRevoke().getVisibility());
		assertEquals("张伟撤回一条消息", revokedRow.getTvChatRevoke().getText().toString());

		ChatItemTextHolder receiptRow = (ChatItemTextHolder) row(3).getTag();
		assertEquals(View.VISIBLE, receiptRow.getYhbyView().getVisibility());
		assertEquals("点击发送回执", receiptRow.getYhbyView().getText().toString());
		// Each row was drawn once, so one sendReceipt call, made with the model object itself.
		assertEquals(1, receipts.size());
		assertSame(asksReceipt, receipts.get(0));
	}

	/** Records what the rows ask the chat screen to do. */
	private class Callback implements ChatContentAdapter.IMessageSendCallBack {
		/**
		 * The other callbacks do nothing, because these tests assert only on receipts.
		 */
		public void onLongClick(String order, int position) {
		}

		public void retrySendMessage(ChatContentModel model) {
		}

		public void fileMessageSend(ChatContentModel model) {
		}

		public void sendReply(String username) {
		}

		public void sendReceipt(ChatContentModel model) {
			receipts.add(model);
		}

		public void sendYhbyRead(ChatContentModel model) {
		}

		public void updateMessageRead(int postion) {
		}

		public void sendRobotClick(String str) {
		}

		public void onSingleImgText(int position) {
		}
	}
}
