/*
 * Runs OrganizationDAO, plus one VirtualGroupDAO save, against the same database as ChatDAOTest,
 * reusing its App and clearing every table before each test. dept builds departments of company 1
 * with update type 1, and ChatDAOTest.users puts people into department 2. The tests store
 * departments, people, favourites, common groups and settings. They then assert how these are
 * listed and searched, and that they are kept per user.
 */
package com.belrevio.ecloud.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.model.ConfigInfo;
import com.belrevio.ecloud.model.DeptInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Organisation browsing and search, favourites, common groups and saved settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class OrganizationDAOTest {
	private final OrganizationDAO dao = OrganizationDAO.getInstance();

	@Before
	public void setUp() {
		ChatDAOTest.clearTables();
	}

	/**
	 * sequence orders siblings: the lower value comes first.
	 */
	private static DeptInfo dept(int id, int parent, String name, int sequence) {
		DeptInfo d = new DeptInfo();
		d.setDeptid(id);
		d.setParentid(parent);
		d.setDeptname(name);
		d.setSequence(sequence);
		d.setCompanyid(1);
		d.setUpdatetype(1);
		return d;
	}

	@Test
	public void departmentsAndPeopleAreBrowsedAndSearched() {
		DeptInfo gone = dept(4, 1, "旧部门", 0);
		dao.saveDepts(Arrays.asList(dept(1, 0, "总公司", 1), dept(2, 1, "信息技术部", 2), dept(3, 1, "人力资源部", 1), gone));
		// Saved again with update type 3, department 4 is removed: getDept returns null, and it is
		// missing from its parent's children.
		gone.setUpdatetype(3);
		dao.saveDepts(Arrays.asList(gone));
		ChatDAOTest.users(101, "zhangwei", "张伟", 102, "lina", "李娜");

		// The children of department 1 are departments 2 and 3; 4 has been removed.
		ArrayList<DeptInfo> children = dao.getDepts(1, 1);
		assertEquals(2, children.size());
		assertEquals("人力资源部", children.get(0).getDeptname()); // by sequence
		assertEquals(0, dao.getDepts(1, 2).size());
		assertEquals(null, dao.getDept(4));

		// Both users are linked to department 2 by ChatDAOTest.users.
		ArrayList<DeptElement> people = dao.getEmployeesByDept(new DeptElement(2, "信息技术部", 0, 1, null), 2);
		assertEquals(2, people.size());
		assertEquals(1, people.get(0).getElementType());
		// Each person element carries the level passed in, 2.
		assertEquals(2, people.get(0).getElementLevel());

		ArrayList<DeptElement> found = new ArrayList<DeptElement>();
		// A code fragment finds the user, with the department name as the remark.
		dao.searchmember(1, "zhang", found);
		assertEquals(1, found.size());
		assertEquals("张伟", found.get(0).getTitle());
		assertEquals("信息技术部", found.get(0).getElementRemark());
		found.clear();
		// A name fragment finds the other user, checked by id.
		dao.searchmember(3, "娜", found);
		assertEquals(102, found.get(0).getId());
		ArrayList<DeptInfo> depts = new ArrayList<DeptInfo>();
		// Departments are found by a fragment of their name.
		dao.searchdept("资源", 1, depts);
		assertEquals(3, depts.get(0).getDeptid());
	}

	@Test
	public void favouritesAndCommonGroupsAreKeptOnce() {
		ChatDAOTest.users(101, "zhangwei", "张伟");
		dao.add2Favorite(7, 101);
		// A second add still leaves one favourite.
		dao.add2Favorite(7, 101);
		assertTrue(dao.isFavorite(7, 101));
		// Favourites are per user.
		assertFalse(dao.isFavorite(8, 101));
		ArrayList<DeptElement> favourites = dao.getEmployeesByFavorite(7, null);
		assertEquals(1, favourites.size());
		assertEquals("张伟", favourites.get(0).getTitle());
		dao.removeFavorite(7, 101);
		assertTrue(dao.getEmployeesByFavorite(7, null).isEmpty());

		// Gives an empty string, not null, when the group is not saved.
		assertEquals("", dao.getCGroupIndexID("g1", 7));
		dao.saveCommongroup(7, "g1", "项目组");
		// Saved twice, listed once.
		dao.saveCommongroup(7, "g1", "项目组");
		ArrayList<GroupElement> groups = new ArrayList<GroupElement>();
		dao.loadFreqGroup(7, groups);
		assertEquals(1, groups.size());
		assertEquals(5, groups.get(0).getType());
		assertEquals("g1", groups.get(0).getGroupid());
		// Deleting by the index id removes the group.
		dao.deleteGGroup(dao.getCGroupIndexID("g1", 7));
		assertEquals("", dao.getCGroupIndexID("g1", 7));
	}

	@Test
	public void settingsChangedAfterLoadingAreSavedForTheUser() {
		ConfigInfo config = new ConfigInfo();
		config.setFont(1); // not bound to a user yet: nothing is written
		// Loading binds the config to user 7 and overwrites the font with the stored value, 0 for
		// a user with nothing saved.
		dao.loadConfigInfo(7, config);
		assertEquals(0, config.getFont());
		// Setters on a bound config write through: a fresh load below reads all three values back.
		config.setFont(2);
		config.setFontSize(3);
		config.setBackground("chat_bg_default1");

		ConfigInfo again = new ConfigInfo();
		dao.loadConfigInfo(7, again);
		assertEquals(2, again.getFont());
		assertEquals(3, again.getFontSize());
		assertEquals("chat_bg_default1", again.getBackground());
		ConfigInfo other = new ConfigInfo();
		// User 8's settings stay unset.
		dao.loadConfigInfo(8, other);
		assertEquals(0, other.getFont());
	}

	@Test
	public void aNewDatabaseHasTheVirtualGroupTables() {
		VirtualGroupDAO.getInstance().saveVirtualGroup("5", "101", "1", "1", "100");
		VirtualGroupDAO.getInstance().saveVirtualGroupMemberList("101", "5", "3", "1", "100");
		// Counting rows straight from both tables shows that the tables exist and that each save
		// added one row.
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase("")
				.rawQuery("select (select count(*) from virtual_group_text),(select count(*) from virtual_member_list)", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
