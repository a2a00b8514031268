package com.belrevio.ecloud.communication.protocol.incoming;

/**
 * Users changed since the timestamp of Out0041, 0x8029, and the one user asked for with Out0073,
 * 0x8049. Row: u32 userid, usercode, username, username_en, u8 sex, position, tel, phone, email,
 * album.
 */
public final class InUsers extends InOrgList<InUsers.User> {

	public static final class User {
		public int userid;
		public String usercode;
		public String username;
		public String usernameEn;
		public int sex;
		public String position;
		public String tel;
		public String phone;
		public String email;
		public String album;
	}

	@Override
	protected User readRow() {
		User u = new User();
		u.userid = readInt();
		u.usercode = readString();
		u.username = readString();
		u.usernameEn = readString();
		u.sex = readByte();
		u.position = readString();
		u.tel = readString();
		u.phone = readString();
		u.email = readString();
		u.album = readString();
		return u;
	}
}
