/*
 * Encodes an array of SBSDKContact as a count followed by 16 bytes per contact, in the order id,
 * state, x, y. Deserialize replaces the array with a new one read from the stream.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKListener;
import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contacts: a count, then per contact its id and state as ints and x and y as floats.
 */
public class MultiPointContactMessage extends MessageBase {

	private SBSDKListener.SBSDKContact[] m_contacts;

	public MultiPointContactMessage(int nType, SBSDKListener.SBSDKContact[] contacts) {
		super(nType);
		m_contacts = contacts;
	}

	public SBSDKListener.SBSDKContact[] getData() {
		return m_contacts;
	}

	public void serialize(DataOutputStream out) throws IOException {
		// Two contacts take 4 + 2 x 16 = 36 bytes.
		out.writeInt(m_contacts.length);
		for (int i=0; i<m_contacts.length; i++) {
			out.writeInt(m_contacts[i].getId());
			out.writeInt(m_contacts[i].getState());
			out.writeFloat(m_contacts[i].getX());
			out.writeFloat(m_contacts[i].getY());
		}
	}

	public void deserialize(DataInputStream in) throws IOException {
		// A negative count makes this allocation throw NegativeArraySizeException.
		m_contacts = new SBSDKListener.SBSDKContact[in.readInt()];
		for (int i=0; i<m_contacts.length; i++) {
			// Java evaluates arguments from left to right, so the four reads follow the wire order
			// id, state, x, y.
			m_contacts[i] = new SBSDKListener.SBSDKContact(in.readInt(), in.readInt(), in.readFloat(), in.readFloat());
		}
	}

	/**
	 * An event of contacts.
	 */
	public static class MultiPointContactAsyncMessage extends MultiPointContactMessage {
		public MultiPointContactAsyncMessage(int nType, SBSDKListener.SBSDKContact[] contacts) {
			super(nType, contacts);
		}
	}
}
