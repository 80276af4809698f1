/*
 * Writes an int before the StringMessage text: 3 with "ab" becomes 00 00 00 03, then 00 00 00 02,
 * then the two bytes.
 */
package com.norletor.board.sbsdk.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of an int, then a text as StringMessage writes it.
 */
public class IntStringMessage extends StringMessage {

	private int m_int;

	public IntStringMessage(int nType, int i, String str) {
		super(nType, str);
		m_int = i;
	}

	public int getInt() {
		return m_int;
	}

	public String getString() {
		return getData();
	}

	public void serialize(DataOutputStream out) throws IOException {
		out.writeInt(m_int);
		super.serialize(out);
	}

	/**
	 * Reads in the same order that serialize writes: the int first, then the text.
	 */
	public void deserialize(DataInputStream in) throws IOException {
		m_int = in.readInt();
		super.deserialize(in);
	}
}
