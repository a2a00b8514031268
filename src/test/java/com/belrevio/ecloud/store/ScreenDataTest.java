package com.belrevio.ecloud.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevio.ecloud.model.BroadcastChatModel;
import com.belrevio.ecloud.model.BroadcastContentModel;
import com.belrevio.ecloud.model.BroadcastReply;
import com.belrevio.ecloud.model.FlyModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The stored rules the flight-photo and one-call broadcast screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class ScreenDataTest {
	static final int ME = 7;

	@Before
	public void setUp() {
		ChatDAOTest.clearTables();
	}

	/** FlyActivity stores an upload as under way, the upload stores its outcome: one record. */
	@Test
	public void aFlightUploadStoredBeforeAndAfterItRunsIsOneRecord() {
		FlyModel fly = new FlyModel();
		fly.setUserid(ME);
		fly.setDate("2024-05-01");
		fly.setFlyNum("CA1501");
		MmtfDAO.getInstance().saveMmtf(fly);
		fly.setStatus(2);
		MmtfDAO.getInstance().saveMmtf(fly);
		List<FlyModel> records = MmtfDAO.getInstance().queryMmtf(ME);
		assertEquals(1, records.size());
		assertEquals(2, records.get(0).getStatus());
	}

	/** An answer counts for the latest sent broadcast its sender received, not for anyone else's message. */
	@Test
	public void messagesFromReceiversAfterABroadcastAreItsReplies() {
		BroadcastDAO dao = BroadcastDAO.getInstance();
		BroadcastContentModel sent = content("c1", 1000, 0);
		dao.saveBroadcastContent(sent, "张伟、李娜", "101,102");
		dao.saveBroadcastContent(content("c1", 1500, 2), null, null); // not sent: answers don't go to it

		assertTrue(dao.saveReply(ME, 101, 1100));
		assertTrue(dao.saveReply(ME, 101, 1600));
		assertFalse(dao.saveReply(ME, 103, 1100)); // not a receiver
		assertFalse(dao.saveReply(ME, 102, 900)); // before the broadcast
		assertFalse(dao.saveReply(8, 101, 1100)); // another user's broadcasts

		ArrayList<BroadcastReply> replies = new ArrayList<BroadcastReply>();
		dao.loadBroadcastReply(sent.getBroadcastId(), replies);
		assertEquals(1, replies.size());
		assertEquals(101, replies.get(0).getUserid());
		assertEquals(2, replies.get(0).getReplyNewCount());
		ArrayList<BroadcastChatModel> chats = new ArrayList<BroadcastChatModel>();
		dao.loadBroadcastChat(ME, chats);
		assertEquals(2, chats.get(0).getReplyCount());
		dao.resetUnReadCount("c1");
		chats.clear();
		dao.loadBroadcastChat(ME, chats);
		assertEquals(0, chats.get(0).getReplyCount());
	}

	private static BroadcastContentModel content(String chatid, int sendtime, int sendflag) {
		BroadcastContentModel content = new BroadcastContentModel();
		content.setChatid(chatid);
		content.setBroadcastId(chatid + "-" + sendtime);
		content.setContent("明早九点开会");
		content.setSendtime(sendtime);
		content.setSendflag(sendflag);
		content.setSelfId(ME);
		return content;
	}
}
