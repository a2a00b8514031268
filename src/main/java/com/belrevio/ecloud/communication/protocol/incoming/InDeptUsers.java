package com.belrevio.ecloud.communication.protocol.incoming;

/**
 * Department memberships changed since the timestamp of Out0043, 0x802B. Row: u32 deptid, u32
 * userid, usercode.
 */
public final class InDeptUsers extends InOrgList<InDeptUsers.DeptUser> {

	public static final class DeptUser {
		public int deptid;
		public int userid;
		public String usercode;
	}

	@Override
	protected DeptUser readRow() {
		DeptUser du = new DeptUser();
		du.deptid = readInt();
		du.userid = readInt();
		du.usercode = readString();
		return du;
	}
}
