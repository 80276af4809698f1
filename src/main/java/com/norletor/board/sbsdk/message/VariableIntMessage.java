/*
 * Carries a list of ints as a message payload: serialize writes the array length as an int and
 * then each value, and deserialize reads that layout back into a new array, so one side's output
 * is the other's input. The constructor keeps the array it is given rather than a copy.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of a count and that many ints.
 */
public class VariableIntMessage extends MessageBase {

	private int[] m_data;

	public VariableIntMessage(int nType, int[] data) {
		super(nType);
		m_data = data;
	}

	public int[] getData() {
		return m_data;
	}

	public void serialize(DataOutputStream out) throws IOException {
		out.writeInt(m_data.length);
		for (int i=0; i<m_data.length; i++) out.writeInt(m_data[i]);
	}

	public void deserialize(DataInputStream in) throws IOException {
		m_data = new int[in.readInt()];
		for (int i=0; i<m_data.length; i++) m_data[i] = in.readInt();
	}

	/**
	 * An event of nCount ints.
	 */
	public static class VariableIntAsyncMessage extends VariableIntMessage {
		public VariableIntAsyncMessage(int nType, int nCount) {
			// The nCount zeros are only a starting array; deserialize replaces it with one of the
			// length the stream gives.
			super(nType, new int[nCount]);
		}
	}

	/**
	 * A reply of nCount ints.
	 */
	public static class VariableIntResponseMessage extends VariableIntMessage {
		public VariableIntResponseMessage(int nType, int nCount) {
			super(nType, new int[nCount]);
		}
	}
}
