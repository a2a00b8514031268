/*
 * Exercises the ORMLite-backed DAOs on Robolectric's SQLite: login records, contacts, messages,
 * search histories, frequent contacts, desktop modules and settings. Before each test,
 * AssetsDatabaseManager copies the bundled database, as the first launch does. After each test,
 * the copied handle and the DatabaseHelper are closed, and every static field whose type is its
 * own class is nulled by reflection, so the next test builds new singletons. Fixtures are written
 * through the DAOs or a raw RuntimeExceptionDao, and the tests read back the values the screens
 * rely on.
 */
package com.dordator.android.dbDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.ContactHistory;
import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.AssetsDatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAO rules the login, contact, message and search jobs rest on, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HuaXiaMOAApplication is not in the build yet
public class OaDaoTest {

    private Context ctx;
    private android.database.sqlite.SQLiteDatabase copied;

    @Before
    public void firstRun() {
        ctx = RuntimeEnvironment.getApplication();
        // as SplashActivity.copyDataBase does on first launch
        AssetsDatabaseManager.initManager(ctx);
        // The copy must produce an open database; a null here stops the test before any DAO runs.
        copied = AssetsDatabaseManager.getManager().getDatabase(DatabaseHelper.DATABASE_NAME);
        assertNotNull(copied);
    }

    @After
    public void forgetSingletons() throws Exception {
        copied.close();
        DatabaseHelper.getInstance(ctx).close();
        // Only fields whose type equals the declaring class are reset, that is the singleton
        // slots. Other static fields keep their values.
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, AssetsDatabaseManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Builds a current, auto-login user whose cookie is derived from the id: user 8 gets "sid=8;".
     */
    private static LoginInfo user(int id, String name, String token) {
        LoginInfo u = new LoginInfo();
        u.userID = id;
        u.userName = name;
        u.userPWD = "secret";
        u.token = token;
        u.cookie = "sid=" + id + ";";
        u.isCurrentUser = 1;
        u.isAutoLogin = 1;
        return u;
    }

    @Test
    public void secondLoginBecomesTheCurrentUserAndTheFirstIsRemembered() {
        LoginDao dao = new LoginDao(ctx);
        // With no login record, the static lookups fall back to -1 and the empty string.
        assertEquals(-1, LoginInfo.getCurrentUserID(ctx));
        assertEquals("", LoginInfo.getCurrentUserToken(ctx));

        dao.createOrupdate(user(7, "zhang", "t7"));
        // LoginActivity.modifiedOtherLoginInfo then saveLoginInfo for the next account
        for (LoginInfo other : dao.getOtherLoginUser(8)) {
            other.isCurrentUser = 0;
            dao.update(other);
        }
        dao.createOrupdate(user(8, "li", "t8"));

        assertEquals(8, LoginInfo.getCurrentUserID(ctx));
        assertEquals("t8", dao.getToken());
        assertEquals("sid=8;", dao.getCookie());
        LoginInfo zhang = dao.getLoginUser("zhang");
        assertEquals(0, zhang.isCurrentUser);
        // The fixture set a password, yet the stored record reads back with none.
        assertNull("the password is not stored", zhang.userPWD);
        // A name carrying quote characters and an OR clause must match no row at all.
        assertNull(dao.getLoginUser("nobody' OR '1'='1"));

        // relogin clears the current record's token
        LoginInfo li = dao.getCurrentUser();
        li.isCurrentUser = 0;
        li.token = "";
        dao.update(li);
        assertEquals("", LoginInfo.getCurrentUserToken(ctx));
        assertEquals(-1, LoginInfo.getCurrentUserID(ctx));
    }

    private static Contact person(int id, int dept, String last, String first, String login) {
        Contact c = new Contact();
        c.id = id;
        c.dept_id = dept;
        c.last_name = last;
        c.first_name = first;
        c.person_id_mdm = login;
        // The IM id is 1000 plus the id: person 3 gets 1003, which getZXContact(1003) finds.
        c.zx_id = 1000 + id;
        return c;
    }

    @Test
    public void contactsAreFoundByDepartmentNameLoginAndImId() {
        ContactDao dao = new ContactDao(ctx);
        final List<Integer> percents = new ArrayList<>();
        // Progress is posted to the main looper. Every message must have what 103, and its arg1 is
        // recorded as a percent.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                assertEquals(103, msg.what);
                percents.add(msg.arg1);
            }
        };
        // full import: two departments counted before the persons
        dao.addContact2(Arrays.asList(person(1, 10, "王", "小明", "wangxm"), person(2, 10, "李", "四", "lisi"),
                person(3, 20, "王", "五", "wangwu")), 2, 5, handler);
        // Runs the queued handler messages, so the percents are recorded before they are compared.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(60, 80, 100), percents);

        assertEquals("王小明", dao.queryUserIdData(1).all_name);
        assertEquals(2, dao.getUserDeptAllPerson(10).size());
        // The search matches the family name of two persons and, separately, the login name of
        // one.
        assertEquals(2, dao.getContactSearchResultPerson("王").size());
        assertEquals(1, dao.getContactSearchResultPerson("lisi").size());
        assertEquals(3, dao.getZXContact(1003).id);
        assertNull(dao.getZXContact(99));

        // an incremental update replaces the row
        Contact moved = person(3, 10, "王", "五", "wangwu");
        // Saving the same id again replaces the row, so person 3 moves to department 10, which
        // then has three people.
        dao.addContact(Arrays.asList(moved));
        assertEquals(3, dao.getUserDeptAllPerson(10).size());

        // profile edits go to the current user's row
        new LoginDao(ctx).createOrupdate(user(2, "lisi", "t"));
        dao.updateProfile("在忙", "3楼");
        dao.updateAvatar("avatar/2.png", "avatar/2b.png");
        Contact me = dao.queryUserIdData(2);
        assertEquals("在忙", me.sign);
        assertEquals("avatar/2.png", me.avatar);
        assertNull(dao.queryUserIdData(1).sign);
    }

    private static Message msg(int id, int user, int list, int read, String time, String title) {
        Message m = new Message();
        m.id = id;
        m.toUserID = user;
        m.typeID = list;
        m.is_read = read;
        m.update_time = time;
        m.title = title;
        m.moduleName = "审批";
        return m;
    }

    @Test
    public void unreadCountsAndSearchStayWithinTheUserAndList() {
        // Messages are inserted through the raw ORMLite DAO, so the test sets every field
        // directly.
        com.j256.ormlite.dao.RuntimeExceptionDao<Message, Integer> store =
                DatabaseHelper.getInstance(ctx).getRuntimeExceptionDao(Message.class);
        store.create(msg(1, 7, 1, 0, "20240102100000", "请假申请"));
        store.create(msg(2, 7, 1, 1, "20240103100000", "报销申请"));
        store.create(msg(3, 7, 3, 0, "20240104100000", "通知"));
        store.create(msg(4, 8, 1, 0, "20240105100000", "请假申请"));

        MessageOperateDao dao = new MessageOperateDao(ctx);
        // Counts are per list type and per user. User 7 has one unread in list 1 (message 2 is
        // read) and one in list 3, and user 8 has one in list 1.
        assertEquals(1, dao.allToDoUnreadCount(1, 7));
        assertEquals(1, dao.allToDoUnreadCount(3, 7));
        assertEquals(1, dao.allToDoUnreadCount(1, 8));

        // The keyword matches the titles of messages 1 and 2 of user 7, ordered by update_time,
        // latest first. The module-name search finds all three of user 7's messages.
        List<Message> found = dao.getMessageSearchResult("申请", 7);
        assertEquals(2, found.size());
        assertEquals("newest first", 2, found.get(0).id);
        assertEquals(3, dao.getMessageSearchResult("审批", 7).size());
        // Message 1's 14-digit update_time is split into a yyyy-MM-dd date and an HH:mm time;
        // 100000 shows as 10:00.
        assertEquals("2024-01-02", found.get(1).getMsg_Date());
        assertEquals("10:00", found.get(1).getMsg_Time());

        // Both notification DAOs are cleared, after which no unread message is counted.
        dao.deleteNotidication();
        new UnreadMessageOperateDao(ctx).deleteNotidication();
        assertEquals(0, dao.allToDoUnreadCount(1, 8));
    }

    @Test
    public void searchHistoryKeepsOneRowPerUserAndKeyword() {
        MessageSearchHistoryDao dao = new MessageSearchHistoryDao(ctx);
        // FragmentFirst.saveSearchKeyWord
        for (String time : new String[] {"2024-01-01 10:00:00", "2024-01-03 10:00:00"}) {
            MessageSearchHistory h = dao.querySearchKeyWordExist(7, "请假");
            if (h == null) {
                h = new MessageSearchHistory();
                h.userID = 7;
                h.keyword = "请假";
                h.count = 0;
            }
            h.count++;
            h.time = time;
            dao.saveMessageSearchHistory(h);
        }
        MessageSearchHistory other = new MessageSearchHistory();
        other.userID = 7;
        other.keyword = "报销";
        other.time = "2024-01-02 10:00:00";
        other.count = 1;
        dao.saveMessageSearchHistory(other);

        // User 7's two keywords are listed with the one having the later time first. User 8 has
        // none.
        List<MessageSearchHistory> history = dao.getMessageSearchHistory(7);
        assertEquals(2, history.size());
        assertEquals("请假", history.get(0).keyword);
        assertEquals(2, history.get(0).count);
        assertTrue(dao.getMessageSearchHistory(8).isEmpty());

        ContactHistoryDao contacts = new ContactHistoryDao(ctx);
        for (int uid : new int[] {7, 8}) {
            ContactHistory c = new ContactHistory();
            c.userID = uid;
            c.keyword = "王";
            c.time = "2024-01-01 10:00:00";
            c.count = 1;
            contacts.saveContactSearchHistory(c);
        }
        // The time is updated only for the given user and keyword; user 8's row with the same
        // keyword keeps its time.
        contacts.updateContactHistoryTime("2024-02-01 09:00:00", 7, "王");
        assertEquals("2024-02-01 09:00:00", contacts.querySearchkey(7, "王").time);
        assertEquals("2024-01-01 10:00:00", contacts.querySearchkey(8, "王").time);
        // An unknown keyword gives an empty list, not null.
        assertTrue(contacts.querySearchKeyWordExist_contact(7, "李").isEmpty());
    }

    @Test
    public void frequentContactsWaitForTheirServerIdAndAreDeletedByIt() {
        CommonDao dao = new CommonDao(ctx);
        // Of the two rows, only the one built with 0 is listed by oldCommon; the one built with 41
        // is not. Rows with 0 wait for a server id.
        Common local = dao.data(person(5, 10, "赵", "六", "zhaoliu"), 0);
        assertEquals("zhaoliu", local.person_id_mdm);
        dao.updateDate(local);
        dao.updateDate(dao.data(person(6, 10, "钱", "七", "qianqi"), 41));

        assertTrue(dao.queryBool(5));
        assertEquals(1, dao.oldCommon().size());
        assertEquals(5, dao.oldCommon().get(0).id);

        // ContactsCommonLogic.postCommon answered with the server record id
        local.detail_common_id = 42;
        // Once the row has server id 42, nothing is waiting any more. delete(42) removes contact 5
        // by that id and leaves contact 6.
        dao.updateDate(local);
        assertTrue(dao.oldCommon().isEmpty());

        dao.delete(42);
        assertFalse(dao.queryBool(5));
        assertTrue(dao.queryBool(6));
    }

    @Test
    public void workbenchTitleAndStartTabComeFromTheFirstModule() {
        DesktopDao dao = new DesktopDao(ctx);
        // With no modules stored, the name is null and the start-tab flag is false.
        assertNull(dao.queryDeskName());
        assertFalse(dao.queryDeskFirst());
        Desktop mail = new Desktop();
        mail.id = 1;
        mail.sort = 2;
        mail.desk_name = "其他";
        Desktop oa = new Desktop();
        oa.id = 2;
        oa.sort = 1;
        oa.desk_name = "工作台";
        oa.is_first = 1;
        // The name returned is that of the module with sort 1 and is_first 1, although it is added
        // second.
        dao.addDesktop(Arrays.asList(mail, oa));
        assertEquals("工作台", dao.queryDeskName());
        assertTrue(dao.queryDeskFirst());
        dao.delete();
        assertNull(dao.queryDeskName());

        SettingDao settings = new SettingDao(ctx);
        // saveSetting returns increasing row ids, and deleteSetting returns the number of rows
        // removed, here 2.
        long first = settings.saveSetting(new com.dordator.android.model.Setting("", 0, 3));
        assertTrue(settings.saveSetting(new com.dordator.android.model.Setting("", 0, 4)) > first);
        assertEquals(2, settings.deleteSetting());
    }
}
