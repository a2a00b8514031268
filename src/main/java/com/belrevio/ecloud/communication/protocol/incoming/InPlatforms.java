package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The service accounts (服务号) the server holds for the user, the answer to Out0045: a list of
 * rows: u32 pid, name, introduction, messages (a list of strings, oldest first, each the JSON text
 * that ec.model.TextMessage.parseJson reads: ToUserName, FromUserName, CreateTime, content).
 */
public final class InPlatforms extends IncomingMessage {

	public static final class Account {
		public int pid;
		public String name;
		public String introduction;
		public final List<String> messages = new ArrayList<String>();
	}

	private final List<Account> accounts = new ArrayList<Account>();

	@Override
	protected void decode() {
		for (int n = readShort(); n > 0; n--) {
			Account a = new Account();
			a.pid = readInt();
			a.name = readString();
			a.introduction = readString();
			for (int m = readShort(); m > 0; m--) {
				a.messages.add(readString());
			}
			accounts.add(a);
		}
	}

	public List<Account> getAccounts() { return accounts; }
}
