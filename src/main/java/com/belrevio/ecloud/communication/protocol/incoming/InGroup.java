package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups: the answers to Out0027 (the user's groups), Out0047 (create), Out0051 (rename), Out0054 /
 * Out0055 (one group) and Out0057 (members), and the pushes created 0x402F, renamed 0x4033 and
 * members changed 0x4039. A list of rows: groupid, name, u32 creator, u32 time (the group's
 * timespan, set at each change), u8 type (Out0057's type for a member change: 1 removed, else
 * added; 0 otherwise), u32 operator (who made the change), members (list of u32), changed (list of
 * u32: the users added or removed).
 */
public final class InGroup extends IncomingMessage {

	public static final class Group {
		public String groupid;
		public String name;
		public int creator;
		public int time;
		public int type;
		public int operator;
		public int[] members;
		public int[] changed;
	}

	private final List<Group> groups = new ArrayList<Group>();

	@Override
	protected void decode() {
		for (int n = readShort(); n > 0; n--) {
			Group g = new Group();
			g.groupid = readString();
			g.name = readString();
			g.creator = readInt();
			g.time = readInt();
			g.type = readByte();
			g.operator = readInt();
			g.members = readInts();
			g.changed = readInts();
			groups.add(g);
		}
	}

	public List<Group> getGroups() { return groups; }
}
