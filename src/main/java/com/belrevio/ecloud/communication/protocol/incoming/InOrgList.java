package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation list answer: u32 timestamp (the newest row's; store it and ask with it next
 * time to get only later changes), u16 seq, u16 total (a long list comes in parts 1..total under
 * one transaction id), then the rows.
 */
public abstract class InOrgList<T> extends IncomingMessage {

	private int timestamp;
	private int seq;
	private int total;
	private final List<T> rows = new ArrayList<T>();

	@Override
	protected void decode() {
		timestamp = readInt();
		seq = readShort();
		total = readShort();
		for (int n = readShort(); n > 0; n--) {
			rows.add(readRow());
		}
	}

	protected abstract T readRow();

	@Override
	public boolean isLast() {
		return seq >= total;
	}

	public int getTimestamp() { return timestamp; }
	public int getSeq() { return seq; }
	public int getTotal() { return total; }
	public List<T> getRows() { return rows; }
}
