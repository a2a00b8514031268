package com.belrevio.ecloud.communication.protocol.incoming;

/**
 * Departments changed since the timestamp of Out0037, 0x8025. Row: u32 deptid, u32 parentid (0 at
 * the top), u16 sequence, deptname, deptname_en, tel.
 */
public final class InDepts extends InOrgList<InDepts.Dept> {

	public static final class Dept {
		public int deptid;
		public int parentid;
		public int sequence;
		public String deptname;
		public String deptnameEn;
		public String tel;
	}

	@Override
	protected Dept readRow() {
		Dept d = new Dept();
		d.deptid = readInt();
		d.parentid = readInt();
		d.sequence = readShort();
		d.deptname = readString();
		d.deptnameEn = readString();
		d.tel = readString();
		return d;
	}
}
