package com.belrevio.ecloud.communication.impl;

import android.content.Context;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0009;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The access step: asks the access server (R.string.master_ip / master_port; the system property
 * im.master.port overrides the port) for the IM service address and the newest client version.
 * The answer to Out0009 is "rsp", u16 length of the whole answer, u16 0x8009, u32 0, u8 result,
 * then when the result is 0: service ip, u16 service port, upgrade version (d.dd.ddd), upgrade
 * URL (strings as in IncomingMessage).
 */
public class ECloudMessengerFactory {

	private static final int TIMEOUT = 15 * 1000;

	private static ECloudMessengerFactory instance;

	private String user = "";

	private int accessResult = -1;

	private String serviceip = "";

	private int serviceport;

	private String upgradeVer = "";

	private String upgradeUrl = "";

	public static synchronized ECloudMessengerFactory getInstance() {
		if (instance == null) {
			instance = new ECloudMessengerFactory();
		}
		return instance;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Runs the access exchange (blocking). False when the access server could not be reached or
	 * answered nothing readable; otherwise getAccessResult() tells the outcome.
	 */
	public boolean initService(Context activity) {
		String ip = activity.getString(R.string.master_ip);
		int port = Integer.getInteger("im.master.port",
				Integer.parseInt(activity.getString(R.string.master_port)));
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// no version: sent empty
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(new Out0009(version == null ? "" : version, user).encode());
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] tag = new byte[3];
			in.readFully(tag);
			int length = in.readUnsignedShort();
			if (!"rsp".equals(new String(tag, StandardCharsets.US_ASCII)) || length < 12) {
				return false;
			}
			in.readUnsignedShort(); // 0x8009
			in.readInt();
			accessResult = in.readUnsignedByte();
			if (accessResult == 0) {
				serviceip = readString(in);
				serviceport = in.readUnsignedShort();
				upgradeVer = readString(in);
				upgradeUrl = readString(in);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// done with it
			}
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	public int getAccessResult() {
		return accessResult;
	}

	public String getServiceip() {
		return serviceip;
	}

	public int getServiceport() {
		return serviceport;
	}

	public String getUpgradeVer() {
		return upgradeVer;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}
}
