/*
 * Drives the workbench tab through Robolectric against the OA server the tests log in to. It
 * checks module tiles and their badges, the mail, meeting and HR sections, a birthday dialog, and
 * creating a meeting from the address book. Every test enters through workbench, which waits for
 * the stored desktop modules before opening the tab. Tiles and links are found by their visible
 * text. After each page is checked, page returns the app to MainActivity so the next click lands
 * on the workbench.
 */
package com.dordator.android.fragment;

import static com.dordator.android.fragment.ContactJobsTest.click;
import static com.dordator.android.fragment.ContactJobsTest.dialog;
import static com.dordator.android.fragment.ContactJobsTest.login;
import static com.dordator.android.fragment.ContactJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.DesktopDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Workbench jobs and starting a meeting from it, on the OA stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkbenchJobsTest {

    /**
     * Running one reset both before and after every test means each test starts from the contact
     * state freshContactState sets up, whatever order JUnit picks.
     */
    @Before
    @After
    public void fresh() {
        new ContactJobsTest().freshContactState();
    }

    /** Logs in and opens the workbench once the login has stored its modules. */
    private static MainActivity workbench(AppHost host, String user) {
        MainActivity main = login(host, user);
        // Waits up to ten seconds until the DesktopDao query returns at least one desktop row, so
        // the workbench tab is opened only after the login has stored its modules.
        host.run(() -> !new DesktopDao(main).queryDesktops().isEmpty(), 10000);
        host.click(main, R.id.ll_main_two);
        return main;
    }

    /** A module tile's badge: its number, "dot", or "" for none. */
    private static String badge(MainActivity main, String module) {
        // Tiles are matched by the caption in tv_word_item, and the first tile whose caption
        // equals module wins.
        ViewGroup grid = main.findViewById(R.id.work_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (module.equals(((TextView) tile.findViewById(R.id.tv_word_item)).getText().toString())) {
                TextView count = tile.findViewById(R.id.tv_badge_item);
                // The number is checked before the dot, so a tile whose tv_badge_item is visible
                // and reads 1 gives "1" even if the dot is also visible.
                return count.getVisibility() == View.VISIBLE ? count.getText().toString()
                        : tile.findViewById(R.id.tv_badge_item2).getVisibility() == View.VISIBLE ? "dot" : "";
            }
        }
        // Failing here keeps a missing tile from passing as a tile without a badge.
        throw new AssertionError("no tile " + module);
    }

    /** The page the app opened, then back to the workbench. */
    private static String page(AppHost host, MainActivity main) {
        HtmlViewActivity html = host.until(HtmlViewActivity.class);
        // Joins the gotoURL extra and the page title with a space, e.g. a URL ending in page/mail
        // plus the title 邮件, which the tests match with endsWith.
        String url = html.getIntent().getStringExtra("gotoURL") + " " + ((TextView) html.findViewById(R.id.head_tv_title)).getText();
        html.finish();
        // Waits up to two seconds for MainActivity to be on top again before the caller clicks
        // further.
        host.run(() -> host.top() == main, 2000);
        return url;
    }

    @Test
    public void modulesShowTheirBadgesOpenTheirPagesAndClearTheBadge() {
        AppHost host = new AppHost();
        MainActivity main = workbench(host, "wangfang");
        assertTrue(texts(main).toString(), host.run(() -> texts(main).containsAll(List.of("工作台", "公文", "请假", "报销", "会议", "邮件", "新闻")), 10000));
        host.settle(main); // the badges' answers are in
        assertEquals("1", badge(main, "请假"));
        assertEquals("", badge(main, "新闻"));

        click(main, "请假");
        assertTrue(page(host, main).endsWith("page/module/2?mobile=1 请假"));
        // Opening the module clears its badge on screen at once.
        assertEquals("", badge(main, "请假"));
        // Leaving for the first tab and coming back reloads the grid, and a second is given for
        // it, so an empty badge then shows that the count was dropped on the server too.
        host.click(main, R.id.ll_main_one);
        host.click(main, R.id.ll_main_two);
        host.run(() -> false, 1000);
        assertEquals("cleared on the server too", "", badge(main, "请假"));
        assertEquals("1", badge(main, "报销"));
    }

    @Test
    public void theWorkbenchShowsMailMeetingsHrLinksAndABirthday() {
        // oa.today fixes the date the login sees so that a birthday falls on it; it is set only
        // across the login and the dialog wait, and it is cleared in finally so later tests see
        // the real date.
        System.setProperty("oa.today", "2000-03-12");
        AppHost host = new AppHost();
        MainActivity main;
        try {
            main = workbench(host, "zhangwei");
            host.run(() -> dialog(main) != null, 5000);
        } finally {
            System.clearProperty("oa.today");
        }
        Dialog birthday = dialog(main);
        assertNotNull("a birthday shows the anniversary picture", birthday);
        ImageView picture = birthday.findViewById(R.id.image);
        // Waits up to five seconds for the picture to load as a bitmap 640 pixels high.
        assertTrue(host.run(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 640, 5000));
        picture.performClick();
        host.run(() -> false, 300);
        assertEquals(null, dialog(main));

        List<String> shown = texts(main);
        assertTrue(shown.containsAll(List.of("邮件", "1", "季度总结会材料")));
        assertTrue(shown.containsAll(List.of("今日会议", "15:00-16:00", "请假单", "加班申请单", "出差申请单")));
        assertFalse(shown.contains("今天没有会议"));

        click(main, "季度总结会材料");
        assertTrue(page(host, main).endsWith("page/mail 邮件"));
        click(main, "加班申请单");
        assertTrue(page(host, main).endsWith("page/hr/2?mobile=1 加班申请单"));
        // desk_meeting_mine opens a fixed URL from GlobalPamas, so the whole string is compared
        // rather than its end.
        host.click(main, R.id.desk_meeting_mine);
        assertEquals(GlobalPamas.MY_MEETING_URL + " 我的会议", page(host, main));

        // Clearing the log first means only lines from this tap can match the joinMeeting result.
        ShadowLog.clear();
        click(main, "15:00-16:00");
        assertTrue(ShadowLog.getLogsForTag("BaseFragmentActivity").stream().anyMatch(l -> l.msg.equals("joinMeeting, ret=0")));
    }

    @Test
    public void aMeetingIsStartedWithChosenPeopleAndShowsOnTheWorkbench() {
        AppHost host = new AppHost();
        MainActivity main = workbench(host, "chenjing");
        host.run(() -> false, 2000);
        assertFalse(texts(main).contains("陈静的会议")); // others' tests may have invited her to theirs

        host.click(main, R.id.desk_meeting_create);
        AddressBookActivity book = host.until(AddressBookActivity.class);
        host.run(() -> false, 500);
        assertTrue(texts(book).containsAll(List.of("选择参会人", "陈静", "信息技术部")));
        // The department has to be expanded before a person in it can be picked.
        click(book, "信息技术部");
        host.run(() -> false, 300);
        click(book, "张伟"); // within her level range (李娜 is not)
        host.run(() -> false, 800);
        assertTrue(texts(book).contains("确定(1)"));
        click(book, "确定(1)");
        // Waits for the confirmation dialog, then picks the later option, so the app goes back to
        // the workbench instead of joining.
        host.run(() -> dialog(book) != null && texts(book).contains("稍后"), 5000);
        assertTrue(texts(book).contains("会议已创建，是否现在进入？"));
        click(book, "稍后");
        host.run(() -> host.top() == main, 2000);
        assertTrue(host.run(() -> texts(main).contains("陈静的会议"), 5000));
    }
}
