// A stand-in for the board's local service (a device host this machine lacks); see the class comment and the README.
package com.norletor.board.standin;

import com.norletor.board.sbsdk.SBSDKListener;
import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.sbsdk.message.BoardSettingsMessage;
import com.norletor.board.sbsdk.message.FiveDoubleMessage;
import com.norletor.board.sbsdk.message.IntStringMessage;
import com.norletor.board.sbsdk.message.MultiPointContactMessage;
import com.norletor.board.sbsdk.message.StringMessage;
import com.norletor.board.sbsdk.message.ThreeIntMessage;
import com.norletor.board.sbsdk.message.ToolMessage;
import com.norletor.board.sbsdk.message.VariableIntMessage;
import com.norletor.board.socketlib.ConnectedObjectBase;
import com.norletor.board.socketlib.ServerFinder;
import com.norletor.board.socketlib.message.MessageBase;
import com.norletor.board.socketlib.message.RegistrationMessage;
import com.norletor.board.socketlib.message.VariableDataAsyncMessage;
import com.norletor.util.nativeintf.RegistrationUtils;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;

/**
 * A stand-in for the board's local service, the device host that runs beside an interactive
 * whiteboard and that this machine lacks. It speaks the SDK's protocol on loopback: it answers
 * ServerFinder's discovery for the SDK's GUID, stores its port where RegistrationUtils reads it,
 * prints every message a client sends, answers the version (6) and board settings (16) requests,
 * and sends registered clients the events typed on its standard input, one line each (USAGE).
 */
public class BoardService {

	/** The GUID of the SDK's protocol, with which a client opens its stream. */
	private static final int[] SBSDK_GUID = { 0x71, 0xD7, 0xE7, 0x9E, 0x52, 0xBF, 0x43, 0xFD, 0x94, 0x0C,
												0xA8, 0x78, 0x54, 0xAE, 0x32, 0xF3 };

	/** The service's own version, which reply 7 carries. */
	private static final int[] VERSION = { 1, 2, 0, 7 };

	public static final String USAGE = "Commands (numbers in decimal, or hex as 0x...):\n"
		+ "  xy X Y Z POINTER STATE                 projected contact (10); states 1 down, 2 move, 3 up\n"
		+ "  nonprojected X Y Z POINTER STATE       non-projected contact (13)\n"
		+ "  tool POINTER TYPE WIDTH RGB FILL_RGB   tool (11); types 0 none, 1 pen, 2 eraser, 3 rectangle, 4 line, 5 circle\n"
		+ "  button POINTER ACTION                  button (12); actions 1 print, 2 next, 3 previous, 4 clear\n"
		+ "  tracker BOARD A B C                    DViT tracker data (57)\n"
		+ "  rawsize WIDTH HEIGHT POINTER           DViT raw width and height (58)\n"
		+ "  aspect ASPECT ANGLE1 ANGLE2 ANGLE3 ANGLE4   DViT aspect delta (59)\n"
		+ "  xmltool BOARD TEXT                     XML tool change (25)\n"
		+ "  annot TEXT                             XML annotation (20)\n"
		+ "  board NUMBER STATUS DATA1 DATA2 PROJECTED   sets one board (PROJECTED 1 or 0) and sends the list (15)\n"
		+ "  contacts ID STATE X Y [ID STATE X Y ...]    multi-point contacts (285)\n"
		+ "  gesture STATE ID WINDOW [...] TYPE X Y ROTATION SCALE   gesture (296): Integers, the last two Floats";

	private PrintStream m_out;
	private DatagramSocket m_discoverySocket = null;
	private ServerSocket m_serverSocket = null;
	private ArrayList m_listClients = new ArrayList();
	private ArrayList m_listBoardSettings = new ArrayList();
	private int m_nClients = 0;

	/**
	 * @param out is where the service prints what it receives and sends.
	 */
	public BoardService(PrintStream out) {
		m_out = out;
		m_listBoardSettings.add(new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 0, 133, 0, true));
	}

	public static void main(String[] args) throws IOException {
		BoardService service = new BoardService(System.out);
		service.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) service.handleLine(line);
		service.stop();
	}

	/**
	 * Opens the discovery and client sockets on loopback, stores the port and starts serving.
	 * @throws IOException if a socket can't be opened.
	 */
	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		m_discoverySocket = new DatagramSocket(ServerFinder.DISCOVERY_PORT, loopback);
		m_serverSocket = new ServerSocket(0, 50, loopback);
		Preferences.userRoot().node(RegistrationUtils.PREFERENCES_NODE).putInt(RegistrationUtils.PORT_KEY, m_serverSocket.getLocalPort());
		startThread(new Runnable() {
			public void run() {
				answerDiscovery();
			}
		});
		startThread(new Runnable() {
			public void run() {
				acceptClients();
			}
		});
		m_out.println("Board service on port " + m_serverSocket.getLocalPort() + "\n" + USAGE);
	}

	/**
	 * Closes the discovery and client sockets; connected clients stay until they close.
	 */
	public void stop() throws IOException {
		m_discoverySocket.close();
		m_serverSocket.close();
	}

	/**
	 * Sends registered clients the event that line describes; a bad line gets USAGE.
	 */
	public void handleLine(String line) {
		MessageBase msg;
		try {
			msg = parseEvent(line.trim());
		} catch (RuntimeException ex) {
			m_out.println("Bad line: " + line + "\n" + USAGE);
			return;
		}
		DataOutputStream[] clients;
		synchronized (m_listClients) {
			clients = (DataOutputStream[])m_listClients.toArray(new DataOutputStream[m_listClients.size()]);
		}
		for (int i=0; i<clients.length; i++) {
			try {
				ConnectedObjectBase.writeFrame(clients[i], msg);
			} catch (IOException ex) {
				m_out.println("Sending failed: " + ex);
			}
		}
		m_out.println("sent " + msg.getType() + " to " + clients.length + " client(s)");
	}

	private MessageBase parseEvent(String line) {
		String[] words = line.split("\\s+");
		switch (words[0]) {
		case "xy": return new VariableIntMessage(10, ints(words, 5));
		case "nonprojected": return new VariableIntMessage(13, ints(words, 5));
		case "button": return new VariableIntMessage(12, ints(words, 2));
		case "tracker": return new VariableIntMessage(57, ints(words, 4));
		case "rawsize": {
			int[] i = ints(words, 3);
			return new ThreeIntMessage(58, i[0], i[1], i[2]);
		}
		case "tool": {
			int[] i = ints(words, 5);
			return new ToolMessage(new SBSDKProtocol.SBSDK_TOOL(i[0], i[1], i[2], new Color(i[3]), new Color(i[4])));
		}
		case "aspect": {
			checkCount(words, 5);
			return new FiveDoubleMessage(59, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
				Double.parseDouble(words[4]), Double.parseDouble(words[5]));
		}
		case "xmltool": return new IntStringMessage(25, Integer.decode(words[1]).intValue(), line.split("\\s+", 3)[2]);
		case "annot": return new StringMessage(20, line.split("\\s+", 2)[1]);
		case "board": return setBoard(ints(words, 5));
		case "contacts": {
			if ((words.length == 1) || ((words.length - 1) % 4 != 0)) throw new IllegalArgumentException();
			SBSDKListener.SBSDKContact[] contacts = new SBSDKListener.SBSDKContact[(words.length - 1) / 4];
			for (int i=0; i<contacts.length; i++) {
				contacts[i] = new SBSDKListener.SBSDKContact(Integer.decode(words[4*i + 1]).intValue(), Integer.decode(words[4*i + 2]).intValue(),
					Float.parseFloat(words[4*i + 3]), Float.parseFloat(words[4*i + 4]));
			}
			return new MultiPointContactMessage(285, contacts);
		}
		case "gesture": {
			if (words.length < 3) throw new IllegalArgumentException();
			VariableDataAsyncMessage msg = new VariableDataAsyncMessage(296);
			ArrayList data = msg.getData().getData();
			for (int i=1; i<words.length; i++) {
				data.add((i < words.length - 2) ? (Object)Integer.decode(words[i]) : (Object)Float.valueOf(words[i]));
			}
			return msg;
		}
		}
		throw new IllegalArgumentException();
	}

	private static void checkCount(String[] words, int nCount) {
		if (words.length != nCount + 1) throw new IllegalArgumentException();
	}

	private static int[] ints(String[] words, int nCount) {
		checkCount(words, nCount);
		int[] values = new int[nCount];
		for (int i=0; i<nCount; i++) values[i] = Integer.decode(words[i + 1]).intValue();
		return values;
	}

	/**
	 * Sets or replaces the board of that number in the board list.
	 * @return the board settings message (15) of the new list.
	 */
	private MessageBase setBoard(int[] values) {
		SBSDKProtocol.SBSDK_BOARD_SETTINGS board = new SBSDKProtocol.SBSDK_BOARD_SETTINGS(values[0], values[1], values[2], values[3], values[4] != 0);
		synchronized (m_listBoardSettings) {
			int i = 0;
			while ((i < m_listBoardSettings.size()) && (((SBSDKProtocol.SBSDK_BOARD_SETTINGS)m_listBoardSettings.get(i)).getBoardNumber() != values[0])) i++;
			if (i < m_listBoardSettings.size()) m_listBoardSettings.set(i, board);
			else m_listBoardSettings.add(board);
			return new BoardSettingsMessage(15, (ArrayList)m_listBoardSettings.clone());
		}
	}

	private void answerDiscovery() {
		byte[] query = new byte[SBSDK_GUID.length + 1];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(query, query.length);
				m_discoverySocket.receive(packet);
				if (isSDKGuid(query, packet.getLength())) {
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					new DataOutputStream(answer).writeInt(m_serverSocket.getLocalPort());
					m_discoverySocket.send(new DatagramPacket(answer.toByteArray(), answer.size(), packet.getSocketAddress()));
				}
			}
		} catch (IOException ex) {
			// stop() closed the socket.
		}
	}

	private void acceptClients() {
		try {
			while (true) {
				final Socket socket = m_serverSocket.accept();
				final int nClient = ++m_nClients;
				startThread(new Runnable() {
					public void run() {
						serveClient(socket, nClient);
					}
				});
			}
		} catch (IOException ex) {
			// stop() closed the socket.
		}
	}

	/**
	 * Checks the GUID that opens the stream, then prints each message of the client and answers
	 * its requests until it closes.
	 */
	private void serveClient(Socket socket, int nClient) {
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			byte[] guid = new byte[SBSDK_GUID.length];
			in.readFully(guid);
			if (!isSDKGuid(guid, guid.length)) throw new IOException("unknown GUID");
			m_out.println("client " + nClient + " connected");
			while (true) {
				int nType = in.readInt();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				m_out.println("client " + nClient + " sent " + nType + describe(nType, new DataInputStream(new ByteArrayInputStream(payload))));
				if (nType == RegistrationMessage.TYPE) {
					synchronized (m_listClients) {
						m_listClients.add(out);
					}
				} else if (nType == 6) {
					ConnectedObjectBase.writeFrame(out, new VariableIntMessage(7, VERSION));
				} else if (nType == 16) {
					synchronized (m_listBoardSettings) {
						ConnectedObjectBase.writeFrame(out, new BoardSettingsMessage(17, m_listBoardSettings));
					}
				}
			}
		} catch (IOException ex) {
			m_out.println("client " + nClient + " closed" + ((ex.getMessage() == null) ? "" : ": " + ex.getMessage()));
		}
		synchronized (m_listClients) {
			m_listClients.remove(out);
		}
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return the values of a client's message as text.
	 */
	private static String describe(int nType, DataInputStream in) throws IOException {
		if (nType == RegistrationMessage.TYPE) return " (registration)";
		if ((nType == 55) || (nType == 56)) return " [" + in.readLong() + "]";
		if (nType == 21) return " " + Arrays.toString(new int[] { in.readInt(), in.readInt(), in.readInt() });
		if (in.available() == 0) return "";
		VariableIntMessage msg = new VariableIntMessage(nType, null);
		msg.deserialize(in);
		return " " + Arrays.toString(msg.getData());
	}

	private static boolean isSDKGuid(byte[] bytes, int nLength) {
		if (nLength != SBSDK_GUID.length) return false;
		for (int i=0; i<nLength; i++) {
			if ((bytes[i] & 0xFF) != SBSDK_GUID[i]) return false;
		}
		return true;
	}

	private static void startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}
}
