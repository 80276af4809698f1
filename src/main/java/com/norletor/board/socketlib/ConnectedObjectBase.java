package com.norletor.board.socketlib;

import com.norletor.board.socketlib.message.MessageBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A TCP client of a local service. The stream opens with the 16 bytes of the GUID of the
 * protocol the client speaks; after them every message travels as a frame: its type, the
 * length of its payload and the payload.
 */
public abstract class ConnectedObjectBase {

	/** How long requestResponse waits for a reply, in milliseconds. */
	public static final long RESPONSE_TIMEOUT = 3000;

	private Socket m_socket = null;
	private DataOutputStream m_out = null;
	private boolean m_bDisconnected = false;
	private MessageBase m_msgAwaited = null;
	private final Object m_lockRequest = new Object();
	private final Object m_lockResponse = new Object();

	/**
	 * Connects, sends the GUID, starts the thread that reads frames and calls onConnected().
	 * @throws IOException if the connection fails.
	 */
	protected void connect(String host, int port, int[] guid) throws IOException {
		m_socket = new Socket(host, port);
		m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
		for (int i=0; i<guid.length; i++) m_out.writeByte(guid[i]);
		m_out.flush();

		final DataInputStream in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
		Thread reader = new Thread("ConnectedObjectBase reader") {
			public void run() {
				readFrames(in);
			}
		};
		reader.setDaemon(true);
		reader.start();
		onConnected();
	}

	/**
	 * Reads frames until the connection closes. A frame that a requestResponse caller waits for
	 * is read into its response; any other goes to onMessageReceived over just its payload.
	 */
	private void readFrames(DataInputStream in) {
		try {
			while (true) {
				int nType = in.readInt();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				try {
					if (!deliverResponse(nType, payload)) onMessageReceived(nType, new DataInputStream(new ByteArrayInputStream(payload)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (IOException ex) {
			// The connection is closed.
		}
		disconnect();
	}

	private boolean deliverResponse(int nType, byte[] payload) throws IOException {
		synchronized (m_lockResponse) {
			if ((m_msgAwaited == null) || (m_msgAwaited.getType() != nType)) return false;
			m_msgAwaited.deserialize(new DataInputStream(new ByteArrayInputStream(payload)));
			m_msgAwaited = null;
			m_lockResponse.notifyAll();
			return true;
		}
	}

	/**
	 * Sends request and waits, RESPONSE_TIMEOUT at most, for the frame of response's type, which
	 * is read into response. Requests from several threads take turns.
	 * @return true if the reply came, false if not in time.
	 * @throws IOException if sending fails.
	 */
	public boolean requestResponse(MessageBase request, MessageBase response) throws IOException {
		synchronized (m_lockRequest) {
			synchronized (m_lockResponse) {
				m_msgAwaited = response;
				try {
					transmitMessage(request);
					long lEnd = System.currentTimeMillis() + RESPONSE_TIMEOUT;
					for (long lLeft = RESPONSE_TIMEOUT; (m_msgAwaited == response) && (lLeft > 0); lLeft = lEnd - System.currentTimeMillis()) {
						m_lockResponse.wait(lLeft);
					}
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				boolean bAnswered = (m_msgAwaited != response);
				m_msgAwaited = null;
				return bAnswered;
			}
		}
	}

	/**
	 * Sends one message; safe from several threads.
	 * @throws IOException if the connection fails.
	 */
	public void transmitMessage(MessageBase msg) throws IOException {
		writeFrame(m_out, msg);
	}

	/**
	 * Writes msg to out as one frame: its type, the length of its payload and the payload.
	 * @throws IOException if writing fails.
	 */
	public static void writeFrame(DataOutputStream out, MessageBase msg) throws IOException {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		msg.serialize(new DataOutputStream(payload));
		synchronized (out) {
			out.writeInt(msg.getType());
			out.writeInt(payload.size());
			payload.writeTo(out);
			out.flush();
		}
	}

	/**
	 * Closes the connection. The reader then ends; onDisconnected() runs once, whichever side
	 * closed first.
	 */
	public void disconnect() {
		synchronized (this) {
			if (m_bDisconnected) return;
			m_bDisconnected = true;
		}
		try {
			m_socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		onDisconnected();
	}

	/**
	 * Handles a message that no request waits for.
	 * @param nType is the message type.
	 * @param in holds just the message's payload.
	 * @throws IOException if the payload can't be read.
	 */
	public abstract void onMessageReceived(int nType, DataInputStream in) throws IOException;

	protected abstract void onConnected();

	protected abstract void onDisconnected();
}
