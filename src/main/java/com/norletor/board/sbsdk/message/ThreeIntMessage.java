/*
 * Carries three ints, written and read in constructor order as 12 bytes. Deserialize overwrites
 * all three fields, so a message built with any values can then be filled from a stream.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of three ints.
 */
public class ThreeIntMessage extends MessageBase {

	private int m_iData1;
	private int m_iData2;
	private int m_iData3;

	public ThreeIntMessage(int nType, int iData1, int iData2, int iData3) {
		super(nType);
		m_iData1 = iData1;
		m_iData2 = iData2;
		m_iData3 = iData3;
	}

	public int getThreeIntData1() { return m_iData1; }
	public int getThreeIntData2() { return m_iData2; }
	public int getThreeIntData3() { return m_iData3; }

	/**
	 * The order must match deserialize: data1, data2, data3.
	 */
	public void serialize(DataOutputStream out) throws IOException {
		out.writeInt(m_iData1);
		out.writeInt(m_iData2);
		out.writeInt(m_iData3);
	}

	public void deserialize(DataInputStream in) throws IOException {
		m_iData1 = in.readInt();
		m_iData2 = in.readInt();
		m_iData3 = in.readInt();
	}

	/**
	 * An event of three ints.
	 */
	public static class ThreeIntAsyncMessage extends ThreeIntMessage {
		/**
		 * Adds no fields, so its bytes match ThreeIntMessage exactly.
		 */
		public ThreeIntAsyncMessage(int nType, int iData1, int iData2, int iData3) {
			super(nType, iData1, iData2, iData3);
		}
	}
}
