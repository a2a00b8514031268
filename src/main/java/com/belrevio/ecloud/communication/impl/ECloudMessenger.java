package com.belrevio.ecloud.communication.impl;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InLogin;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0029;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection to the IM server (the address the access step gave). send() only queues, so it
 * may be called from any thread; a writer thread writes the queue, a reader thread reads frames
 * (IncomingMessage) and hands each answer to the callback given with its request and each push to
 * the listener, both on the reader thread. The server's keep-alive pings are answered here.
 */
public class ECloudMessenger {

	/** Pushes and the end of the connection. */
	public interface Listener {
		/** A frame the server sent by itself (IncomingMessage.PUSH_*), except pings. */
		void onPush(IncomingMessage push);

		/**
		 * Called once when the connection ends (server closed it, network lost, no ping for
		 * READ_TIMEOUT, or disconnect()); kicked is true when the same account logged in elsewhere.
		 */
		void onDisconnected(boolean kicked);
	}

	/** The answer to one request. */
	public interface Callback {
		/**
		 * The answer (an IncomingMessage subclass, see IncomingMessage.decode), once per part of a
		 * list answer; null when the connection ended before it came.
		 */
		void onAnswer(IncomingMessage answer);
	}

	/** The server pings every 30 s; three missed pings end the connection. */
	public static final int READ_TIMEOUT = 90 * 1000;

	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private final Listener listener;

	private final LinkedBlockingQueue<OutgoingMessage> queue = new LinkedBlockingQueue<OutgoingMessage>();

	private final Map<Integer, Callback> pending = new ConcurrentHashMap<Integer, Callback>();

	private final AtomicInteger nextTransactionId = new AtomicInteger(1);

	private Socket socket;

	private volatile boolean connected;

	private volatile boolean kicked;

	private volatile int userid;

	public ECloudMessenger(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the connection and starts the reader and writer; blocking, so not on the main thread.
	 */
	public void connect(String ip, int port) throws IOException {
		final Socket s = new Socket();
		s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
		s.setSoTimeout(READ_TIMEOUT);
		s.setTcpNoDelay(true);
		final DataInputStream in = new DataInputStream(s.getInputStream());
		final OutputStream out = s.getOutputStream();
		synchronized (this) {
			queue.clear();
			socket = s;
			connected = true;
			kicked = false;
		}
		new Thread("im-writer") {
			public void run() {
				write(out);
				close(s);
			}
		}.start();
		new Thread("im-reader") {
			public void run() {
				read(in);
				close(s);
			}
		}.start();
	}

	/**
	 * Queues a request and returns its transaction id. Requests are numbered here unless they
	 * carry their own (isSupportTransactionId with an id set). callback may be null; when the
	 * connection is down it gets null at once.
	 */
	public int send(OutgoingMessage message, Callback callback) {
		if (!message.isSupportTransactionId() || message.getTransactionId() == 0) {
			message.setTransactionId(nextTransactionId.getAndIncrement());
		}
		int tid = message.getTransactionId();
		if (callback != null) {
			pending.put(tid, callback);
		}
		if (connected) {
			queue.add(message);
		} else if (callback != null && pending.remove(tid) != null) {
			callback.onAnswer(null);
		}
		return tid;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The user id of the last successful login on this connection (0 before). */
	public int getUserid() {
		return userid;
	}

	/** Closes the connection; the listener hears onDisconnected(false). */
	public void disconnect() {
		close();
	}

	private void write(OutputStream out) {
		try {
			while (true) {
				OutgoingMessage message = queue.take();
				if (message == STOP) {
					return;
				}
				out.write(message.encode());
				out.flush();
			}
		} catch (Exception e) {
			// the writer thread closes its own socket when this returns
		}
	}

	private void read(DataInputStream in) {
		try {
			while (true) {
				int length = in.readUnsignedShort();
				if (length < 8) {
					throw new IOException("frame length " + length);
				}
				byte[] frame = new byte[length];
				frame[0] = (byte) (length >> 8);
				frame[1] = (byte) length;
				in.readFully(frame, 2, length - 2);
				dispatch(IncomingMessage.decode(frame));
			}
		} catch (Exception e) {
			// the reader thread closes its own socket when this returns
		}
	}

	private void dispatch(IncomingMessage message) {
		int fn = message.getFunctionNo();
		if (fn == IncomingMessage.PUSH_PING) {
			Out0029 confirm = new Out0029(userid, 0, "");
			confirm.setTransactionId(message.getTransactionId());
			send(confirm, null);
		} else if (fn == IncomingMessage.PUSH_KICKED) {
			kicked = true;
		} else if (message.isAnswer()) {
			if (message instanceof InLogin && message.getResult() == 0) {
				userid = ((InLogin) message).getUserid();
			}
			Integer tid = message.getTransactionId();
			Callback callback = message.isLast() ? pending.remove(tid) : pending.get(tid);
			if (callback != null) {
				callback.onAnswer(message);
			}
		} else {
			listener.onPush(message);
		}
	}

	private void close() {
		Socket s;
		synchronized (this) {
			s = socket;
		}
		close(s);
	}

	/** Closes the connection only if s is still the current socket. */
	private void close(Socket s) {
		synchronized (this) {
			if (!connected || socket != s) {
				return;
			}
			connected = false;
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		queue.clear();
		queue.add(STOP);
		List<Callback> waiting = new ArrayList<Callback>(pending.values());
		pending.clear();
		for (Callback callback : waiting) {
			callback.onAnswer(null);
		}
		listener.onDisconnected(kicked);
	}

	/** Queued to end the writer. */
	private static final OutgoingMessage STOP = new OutgoingMessage() {
		@Override
		public byte[] encode() {
			return null;
		}
	};
}
