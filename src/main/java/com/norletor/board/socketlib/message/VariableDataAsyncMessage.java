/*
 * Carries a mixed list of Integer and Float values whose kinds are fixed only on the wire.
 * serialize writes the count, then each value as a one-byte tag followed by a four-byte int or
 * float. For example, Integer 5 and Float 1.5 take 4 + 5 + 5 = 14 bytes. deserialize clears the
 * list and rebuilds it from that layout, so the list in VariableData is what both directions use.
 */
package com.norletor.board.socketlib.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A message of Integer and Float values: a count, then each value after a one-byte tag for its
 * kind.
 */
public class VariableDataAsyncMessage extends MessageBase {

	public static final byte TAG_INTEGER = 'I';
	public static final byte TAG_FLOAT = 'F';

	private VariableData m_data = new VariableData();

	public VariableDataAsyncMessage(int nType) {
		super(nType);
	}

	public VariableData getData() {
		return m_data;
	}

	public void serialize(DataOutputStream out) throws IOException {
		ArrayList data = m_data.getData();
		out.writeInt(data.size());
		for (int i=0; i<data.size(); i++) {
			if (data.get(i) instanceof Float) {
				out.writeByte(TAG_FLOAT);
				out.writeFloat(((Float)data.get(i)).floatValue());
			} else {
				out.writeByte(TAG_INTEGER);
				out.writeInt(((Integer)data.get(i)).intValue());
			}
		}
	}

	public void deserialize(DataInputStream in) throws IOException {
		ArrayList data = m_data.getData();
		data.clear();
		int nCount = in.readInt();
		for (int i=0; i<nCount; i++) {
			byte tag = in.readByte();
			if (tag == TAG_FLOAT) data.add(Float.valueOf(in.readFloat()));
			else if (tag == TAG_INTEGER) data.add(Integer.valueOf(in.readInt()));
			else throw new IOException("Unknown value tag " + tag);
		}
	}

	/**
	 * The values of the message, in wire order.
	 */
	public static class VariableData {
		private ArrayList m_listData = new ArrayList();

		public ArrayList getData() {
			return m_listData;
		}
	}
}
