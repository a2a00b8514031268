package com.belrevio.ecloud.communication.protocol;

/**
 * A request to the IM server. Every framed request starts with the same 8-byte header, big-endian:
 * u16 length of the whole frame, u16 function number, u32 transaction id; the body follows from 8.
 */
public abstract class OutgoingMessage {

	protected int length;

	protected int functionNo;

	protected int transactionId;

	protected byte[] content;

	/**
	 * 编码
	 */
	public abstract byte[] encode();

	/**
	 * True where the request carries a transaction id given by the caller (the keep-alive confirm
	 * echoes the server's); the others are numbered by the connection.
	 */
	public boolean isSupportTransactionId() {
		return false;
	}

	public int getFunctionNo() {
		return functionNo;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	/** Writes the low 16 bits of v into b[0..1], big-endian. */
	protected static void intToBytes2(int v, byte[] b) {
		b[0] = (byte) (v >> 8);
		b[1] = (byte) v;
	}

	/** Writes v into b[0..3], big-endian. */
	protected static void intToBytes4(int v, byte[] b) {
		b[0] = (byte) (v >> 24);
		b[1] = (byte) (v >> 16);
		b[2] = (byte) (v >> 8);
		b[3] = (byte) v;
	}
}
