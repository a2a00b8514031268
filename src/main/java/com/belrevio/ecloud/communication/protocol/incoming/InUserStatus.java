package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

/**
 * Answer to a status pull (Out0067), 0x8043, and the push of status changes, 0x4017: u32 server
 * time (s), then a list of rows u32 userid, u8 onlinetype (0 offline, 1 online), u8 logintype (the
 * terminal the user logged in from; 0 when offline).
 */
public final class InUserStatus extends IncomingMessage {

	private int serverTime;
	private int[] userids = new int[0];
	private int[] onlinetypes = new int[0];
	private int[] logintypes = new int[0];

	@Override
	protected void decode() {
		serverTime = readInt();
		int n = readShort();
		userids = new int[n];
		onlinetypes = new int[n];
		logintypes = new int[n];
		for (int i = 0; i < n; i++) {
			userids[i] = readInt();
			onlinetypes[i] = readByte();
			logintypes[i] = readByte();
		}
	}

	public int getServerTime() { return serverTime; }
	public int[] getUserids() { return userids; }
	public int[] getOnlinetypes() { return onlinetypes; }
	public int[] getLogintypes() { return logintypes; }
}
