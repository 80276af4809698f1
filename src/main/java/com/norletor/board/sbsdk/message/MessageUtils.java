package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.ConnectedObjectBase;
import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the messages that the SDK sends and transmits them on a connection.
 */
public class MessageUtils {

	/** Sends one int, as a VariableIntMessage. */
	public static void doIntData(ConnectedObjectBase conn, int nType, int iData) throws IOException {
		doVariableIntData(conn, nType, new int[] { iData });
	}

	/** Sends two ints, as a VariableIntMessage. */
	public static void do2IntData(ConnectedObjectBase conn, int nType, int iData1, int iData2) throws IOException {
		doVariableIntData(conn, nType, new int[] { iData1, iData2 });
	}

	/** Sends a ThreeIntMessage. */
	public static void do3IntData(ConnectedObjectBase conn, int nType, int iData1, int iData2, int iData3) throws IOException {
		conn.transmitMessage(new ThreeIntMessage(nType, iData1, iData2, iData3));
	}

	/** Sends one 64-bit value. */
	public static void doLongData(ConnectedObjectBase conn, int nType, final long lData) throws IOException {
		conn.transmitMessage(new MessageBase(nType) {
			public void serialize(DataOutputStream out) throws IOException {
				out.writeLong(lData);
			}
		});
	}

	/** Sends a VariableIntMessage. */
	public static void doVariableIntData(ConnectedObjectBase conn, int nType, int[] data) throws IOException {
		conn.transmitMessage(new VariableIntMessage(nType, data));
	}

	/**
	 * Sends request and reads the reply of response's type into response.
	 * @return true if the reply came, false if not in time.
	 */
	public static boolean doRequestResponse(ConnectedObjectBase conn, MessageBase request, MessageBase response) throws IOException {
		return conn.requestResponse(request, response);
	}
}
