package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.model.RobotUser;

import java.util.ArrayList;

/**
 * Answer to the login (Out0021), 0x8015. Result 0 is followed by: u32 userid, u32 companyid,
 * usercode, username, u32 server time (s), purviews (list of u32), robots (list of u32 userid and
 * menu string).
 */
public final class InLogin extends IncomingMessage {

	private int userid;
	private int companyid;
	private String usercode;
	private String username;
	private int serverTime;
	private int[] purviews = new int[0];
	private final ArrayList<RobotUser> robots = new ArrayList<RobotUser>();

	@Override
	protected void decode() {
		userid = readInt();
		companyid = readInt();
		usercode = readString();
		username = readString();
		serverTime = readInt();
		purviews = readInts();
		for (int n = readShort(); n > 0; n--) {
			RobotUser robot = new RobotUser();
			robot.setUserId(readInt());
			robot.setMenu(readString());
			robots.add(robot);
		}
	}

	public int getUserid() { return userid; }
	public int getCompanyid() { return companyid; }
	public String getUsercode() { return usercode; }
	public String getUsername() { return username; }
	public int getServerTime() { return serverTime; }
	public int[] getPurviews() { return purviews; }
	public ArrayList<RobotUser> getRobots() { return robots; }
}
