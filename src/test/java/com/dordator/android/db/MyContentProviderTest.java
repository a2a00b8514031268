/*
 * Checks that the content provider returns a contact row looked up by IM id, with the department
 * name joined in. The test registers the provider with Robolectric under its AUTHORITY, writes one
 * department and one contact through the DAOs, and then queries content URIs whose last segment is
 * a zx_id. An @After hook closes the DatabaseHelper singleton and nulls its static instance field
 * by reflection, so later tests get a new helper.
 */
package com.dordator.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The IM module reads OA contacts by IM id through the provider, as store/ContactDAO does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HuaXiaMOAApplication is not in the build yet
public class MyContentProviderTest {

    @After
    public void forgetHelper() throws Exception {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        // The static field must be named instance. If it is renamed, getDeclaredField throws
        // NoSuchFieldException and the hook fails.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String get(Cursor c, String column) {
        // getColumnIndex returns -1 for an unknown column and getString then throws, so a renamed
        // column fails the test loudly.
        return c.getString(c.getColumnIndex(column));
    }

    @Test
    public void contactRowsByImIdWithTheDepartmentName() {
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MyContentProvider.class, MyContentProvider.AUTHORITY);
        Dept dept = new Dept();
        dept.id = 2;
        dept.descript = "信息技术部";
        new DeptDao(ctx).addDept(Arrays.asList(dept));
        Contact c = new Contact();
        c.id = 1;
        c.zx_id = 101;
        c.dept_id = 2;
        c.last_name = "张";
        c.first_name = "伟";
        c.gender = 1;
        c.person_id_mdm = "zhangwei";
        c.avatar = "img/avatar/1.png";
        c.avatar_big = "img/avatar/1_big.png";
        new ContactDao(ctx).addContact(Arrays.asList(c));

        // The last path segment 101 is the contact's zx_id, not its row id 1.
        Cursor cursor = ctx.getContentResolver().query(
                Uri.parse("content://com.ljth.MobileOA.MyContentProvider/Contact/101"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("zhangwei", get(cursor, "fullPinYinName"));
        assertEquals("张伟", get(cursor, "fullName"));
        assertEquals(1, Integer.parseInt(get(cursor, "gender")));
        assertEquals(101, Integer.parseInt(get(cursor, "zx_id")));
        // The department id comes back as the string "2", joined from dept_id.
        assertEquals("2", get(cursor, "deptID"));
        assertEquals("信息技术部", get(cursor, "deptName"));
        assertEquals("img/avatar/1.png", get(cursor, "userIcon"));
        assertEquals("img/avatar/1_big.png", get(cursor, "userIconBig"));
        assertFalse(cursor.moveToNext());
        cursor.close();

        // An unknown IM id yields an empty cursor, not null.
        Cursor none = ctx.getContentResolver().query(
                Uri.parse("content://com.ljth.MobileOA.MyContentProvider/Contact/999"), null, null, null, null);
        assertEquals(0, none.getCount());
        none.close();
    }
}
