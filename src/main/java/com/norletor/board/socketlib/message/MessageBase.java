package com.norletor.board.socketlib.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message: its type number and its payload. The base has no payload; subclasses write and read
 * theirs in DataOutputStream order.
 */
public class MessageBase {

	private int m_nType;

	public MessageBase(int nType) {
		m_nType = nType;
	}

	public int getType() {
		return m_nType;
	}

	/**
	 * Writes the payload.
	 * @throws IOException if writing fails.
	 */
	public void serialize(DataOutputStream out) throws IOException {
	}

	/**
	 * Reads the payload.
	 * @throws IOException if reading fails.
	 */
	public void deserialize(DataInputStream in) throws IOException {
	}
}
