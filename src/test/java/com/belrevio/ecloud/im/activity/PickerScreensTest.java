/*
 * Robolectric tests that drive three picker screens through their list views and check the result
 * each one sets for the screen that opened it. setUp empties five tables, makes user 101 the
 * logged-in user, and saves one department (id 2) holding four employees, ids 101 to 104. Each
 * test adds its own data on top: a favorite, chat members, or files on external storage. It then
 * builds the activity, clicks rows, check boxes or buttons, and reads the result code and intent
 * back through the shadow activity.
 */
package com.belrevio.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.UserDept;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ChatDAOTest;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.store.OrganizationDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** What the pickers hand back to the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class PickerScreensTest {
	/**
	 * Logged-in user's id and the first of the four employee ids, so the employees are 101, 102,
	 * 103 and 104.
	 */
	static final int ME = 101;

	@Before
	public void setUp() {
		// Every table the pickers read is emptied before each test, so rows saved by another test
		// can't change the counts asserted below.
		for (String table : new String[] { "im_user", "im_dept", "im_dept_user", "im_favorite", "im_chat_member" }) {
			// A delete with a null where clause removes every row of the table.
			DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("").delete(table, null, null);
		}
		// Makes 101 "oneself", the one user the pickers must leave out or leave unticked.
		ECloudApp.i().getLoginInfo().setUserid(ME);
		DeptInfo dept = new DeptInfo();
		dept.setDeptid(2);
		dept.setDeptname("信息技术部");
		dept.setUpdatetype(1);
		OrganizationDAO.getInstance().saveDepts(Arrays.asList(dept));
		ArrayList<Employee> users = new ArrayList<Employee>();
		ArrayList<UserDept> links = new ArrayList<UserDept>();
		String[] names = { "张伟", "李娜", "王芳", "刘洋" };
		for (int i = 0; i < names.length; i++) {
			Employee user = new Employee();
			// Users and their department links share the id ME + i, which ties each of the four
			// names to department 2.
			user.setUserid(ME + i);
			user.setUsername(names[i]);
			users.add(user);
			UserDept link = new UserDept();
			link.setUserid(ME + i);
			link.setDeptid(2);
			link.setUpdatetype(1);
			links.add(link);
		}
		OrganizationDAO.getInstance().saveEmployees(users);
		OrganizationDAO.getInstance().saveDeptUsers(links);
	}

	/** New common contacts: oneself and those saved already can't be ticked; the ids return joined by ",". */
	@Test
	public void contactPickerReturnsTheTickedIdsButNotOneselfOrSavedContacts() {
		// Makes 102 one of 101's saved contacts, so the picker should not offer it again.
		OrganizationDAO.getInstance().add2Favorite(ME, 102);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSelectActivity.class).putExtra("origin", 3);
		ContactSelectActivity activity = Robolectric.buildActivity(ContactSelectActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvContactView);
		// Row 0 is the department, and clicking it lists its people below it.
		shadowOf(list).performItemClick(0); // opens the department
		// 5 is the department row plus the four employees 101 to 104.
		assertEquals(5, list.getAdapter().getCount());
		int ticked = 0;
		// Starts at 1 to skip the department row.
		for (int i = 1; i < 5; i++) {
			DeptElement person = (DeptElement) list.getAdapter().getItem(i);
			View box = list.getAdapter().getView(i, null, list).findViewById(R.id.chk);
			// Asserts both directions: the box is hidden for 101 and 102, and only for them.
			assertEquals(person.getId() == ME || person.getId() == 102, box.getVisibility() == View.GONE);
			if (box.getVisibility() == View.VISIBLE) {
				box.performClick();
				ticked++;
			}
		}
		// Only 103 and 104 were tickable, so exactly two boxes were clicked.
		assertEquals(2, ticked);
		activity.findViewById(R.id.function_text_button).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The joined ids may come back in any order, so they are sorted before the compare. Every
		// id has three digits, so the text sort matches the numeric one.
		String[] ids = shadow.getResultIntent().getStringExtra("data").split(",");
		Arrays.sort(ids);
		assertEquals(Arrays.asList("103", "104"), Arrays.asList(ids));
	}

	/** The @-picker lists "all" and the other members, narrows by name, and returns the picked name. */
	@Test
	public void replyPickerOffersAllAndTheOtherMembersAndReturnsTheName() {
		// Members 101 to 103 join chat "g1", each under the name already saved for that employee.
		ArrayList<ChatMemberModel> members = new ArrayList<ChatMemberModel>();
		for (int id = ME; id <= ME + 2; id++) {
			ChatMemberModel member = new ChatMemberModel();
			member.setUserid(id);
			member.setUsername(OrganizationDAO.getInstance().getEmployee(id).getUsername());
			members.add(member);
		}
		ChatDAO.getInstance().saveChatMembers("g1", members);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatReplyActivity.class).putExtra("chatid", "g1")
				.putExtra("chattype", 1);
		ChatReplyActivity activity = Robolectric.buildActivity(ChatReplyActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvreplyview);
		// 3 rows: the "all" entry plus the two members other than 101.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.all_member), ((ChatMemberModel) list.getAdapter().getItem(0)).getUsername());
		((EditText) activity.findViewById(R.id.et_search)).setText("王");
		// Typing the first character of 103's name leaves one row, so the "all" entry is filtered
		// out too.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Clicking the single remaining row returns the username of employee 103.
		assertEquals("王芳", shadowOf(activity).getResultIntent().getStringExtra("username"));
	}

	/** Folders open, files are ticked, and the ticked files return to the chat as "paths". */
	@Test
	public void filePickerReturnsTheTickedFilesOfTheFolderItOpened() throws Exception {
		// "docs" sits at the root of external storage, the folder the picker lists when it opens.
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		for (String name : new String[] { "a.txt", "b.pdf" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// Each file gets one byte, so neither file is empty.
			out.write(1);
			out.close();
		}
		FileSelectActivity activity = Robolectric.setupActivity(FileSelectActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.phone_listview);
		int docs = 0;
		// The root may hold other entries in any order, so the test scans for the "docs" folder by
		// name.
		while (!((File) list.getAdapter().getItem(docs)).getName().equals("docs")) {
			docs++;
		}
		shadowOf(list).performItemClick(docs);
		// The folder holds only the two files written above.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is b.pdf, so ticking it leaves a.txt unticked.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_phone_cb).performClick();
		activity.findViewById(R.id.phone_forward).performClick();
		// The result holds only the ticked file's full path.
		assertEquals(Arrays.asList(new File(dir, "b.pdf").getPath()),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));
	}
}
