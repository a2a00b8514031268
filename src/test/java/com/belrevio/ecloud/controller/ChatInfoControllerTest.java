package com.belrevio.ecloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.ui.ChatInfoScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat info controller through the IM service against the IM stand-in, as 张伟 (101). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatControllerTest.App.class)
public class ChatInfoControllerTest {

	@Test
	public void aRemovedMemberLeavesTheGroup() throws Exception {
		ICommunicationService service = ChatControllerTest.logIn(RuntimeEnvironment.getApplication());
		final BlockingQueue<String> created = new LinkedBlockingQueue<String>();
		service.registerChat(new ChatControllerTest.ChatCallback() {
			@Override
			public void onGroupCreated(int result, String groupid) {
				created.add(result + ":" + groupid);
			}
		});
		String groupid = service.createChatGroup("项目组", new int[] { 102, 103 });
		assertEquals("0:" + groupid, created.poll(10, TimeUnit.SECONDS));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Info screen = new Info(activity);
		IMChatInfoController controller = new IMChatInfoController(activity, screen);
		controller.initialize(ChatControllerTest.ME, "zhangwei", groupid, 1);
		shadowOf(Looper.getMainLooper()).idle();
		controller.removeMember(103);
		for (int i = 0; i < 100 && !screen.removed; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.removed);
		ArrayList<Integer> members = new ArrayList<Integer>();
		ChatDAO.getInstance().loadChatMemberID(groupid, members);
		assertTrue(members.contains(102));
		assertFalse(members.contains(103));
	}

	/** The chat info screen, told when a member was removed. */
	static class Info implements ChatInfoScreen {
		private final Activity activity;
		private final List<ChatMemberModel> members = new ArrayList<ChatMemberModel>();
		volatile boolean removed;

		Info(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void removeMember() {
			removed = true;
		}

		@Override public Object getUiScreen() { return activity; }
		@Override public List<ChatMemberModel> getListData() { return members; }
		@Override public void updateGridView() { }
		@Override public void dismissProgress() { }
		@Override public void quitGroup() { }
		@Override public void setTitle(String title) { }
		@Override public void setTop(boolean istop) { }
		@Override public void setAddContact(boolean isAdd, boolean hasData) { }
		@Override public void setHideStatusView(int hideStatus, boolean flag) { }
	}
}
