package com.belrevio.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.FontSettingActivity;
import com.belrevio.ecloud.FontSizeSettingActivity;
import com.belrevio.ecloud.LanguageSettingActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.UserInfoActivity;
import com.belrevio.ecloud.ec.activity.PlatformChatActivity;
import com.belrevio.ecloud.im.activity.FileHelperActivity;
import com.belrevio.ecloud.im.activity.adapter.ChatContentAdapter;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemTextHolder;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ConfigInfo;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.dordator.android.AppHost;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The "me" jobs of the IM module (ecloud-jobs §2 E, 43–51) as 王芳 (103) after the OA login, each screen
 * opened as the app opens it; other people act through the IM transport.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {
	private AppHost host;

	@Before
	public void logIn() {
		host = new AppHost();
		host.launch();
		LoginActivity login = host.until(LoginActivity.class);
		AppHost.type(login, com.dordator.android.R.id.et_username, "wangfang");
		AppHost.type(login, com.dordator.android.R.id.et_password, "wangfang123");
		host.click(login, com.dordator.android.R.id.bt_login);
		host.until(MainActivity.class);
		assertTrue(host.run(() -> ECloudApp.i().isConnect()
				&& !OrganizationDAO.getInstance().getEmployee(105).getUsername().isEmpty(), 20000));
	}

	@After
	public void logOut() {
		host.end();
	}

	/**
	 * The IM "me" page. Nothing in the OA app places it (its own 我 tab takes that place), so the test
	 * does as the host does with the IM's conversation fragment: it adds it to a screen.
	 */
	private FragmentActivity me() {
		FragmentActivity a = (FragmentActivity) host.launch(new Intent(host.app, FragmentActivity.class));
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commit();
		host.run(() -> false, 300);
		return a;
	}

	private <T extends android.app.Activity> T back(T a, Class<?> to) {
		a.finish();
		host.run(() -> to.isInstance(host.top()), 5000);
		return a;
	}

	@Test
	public void theMePageShowsTheUserAndOpensMyDetailsAndTheMenusScreens() {
		FragmentActivity me = me();
		assertEquals(List.of("我", "王芳", "常用联系人", "热点", "日程", "文件助手", "一呼万应", "航班照片"), AppHost.texts(me));
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.settle(info);
		assertTrue(AppHost.texts(info).containsAll(List.of("王芳", "wangfang", "女", "人力资源部", "经理", "13800000103")));
		back(info, FragmentActivity.class);
		host.press(me, "热点");
		assertEquals(1387201386, host.until(PlatformChatActivity.class).getIntent().getIntExtra("pid", 0));
		back(host.top(), FragmentActivity.class);
		host.press(me, "文件助手");
		host.until(FileHelperActivity.class);
	}

	@Test
	public void theChosenFontAndSizeAreKeptAndDrawTheChatsTexts() {
		FragmentActivity me = me();
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.click(info, R.id.font_layout);
		host.press(host.until(FontSettingActivity.class), "serif");
		back(host.top(), UserInfoActivity.class);
		host.click(info, R.id.font_size_layout);
		host.press(host.until(FontSizeSettingActivity.class), "超大");
		ConfigInfo stored = new ConfigInfo();
		OrganizationDAO.getInstance().loadConfigInfo(103, stored);
		assertEquals(1, stored.getFont());
		assertEquals(4, stored.getFontSize());

		// a received text as the chat screen's list draws it
		ChatContentModel m = new ChatContentModel();
		m.setFromToFlag(1);
		m.setContent("你好");
		m.setMessage("你好");
		m.setUserid(104);
		m.setChatdate("");
		List<ChatContentModel> rows = new ArrayList<ChatContentModel>(List.of(m));
		ChatContentAdapter.IMessageSendCallBack screen = (ChatContentAdapter.IMessageSendCallBack) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ChatContentAdapter.IMessageSendCallBack.class }, (p, method, args) -> null);
		ChatContentAdapter adapter = new ChatContentAdapter(info, screen, rows, new ListView(info), false);
		TextView text = ((ChatItemTextHolder) adapter.getView(0, null, new FrameLayout(info)).getTag()).getTvChatContent();
		assertEquals(29 * info.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.NORMAL), text.getTypeface());
	}

	@Test
	public void englishIsChosenForTheImAndTheHostsMainScreenStartsAgain() {
		FragmentActivity me = me();
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.click(info, R.id.language_bg_layout);
		LanguageSettingActivity language = host.until(LanguageSettingActivity.class);
		host.press(language, "English");
		host.press(language, "保存");
		assertEquals(1, ECloudApp.i().GetCurrnetLang());
		assertEquals(1, host.app.getSharedPreferences(host.app.getString(R.string.packagename), 0).getInt("lang_select_index", 0));
		assertEquals("en", host.app.getResources().getConfiguration().locale.getLanguage());
		Intent restart = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		host.until(MainActivity.class);
	}
}
