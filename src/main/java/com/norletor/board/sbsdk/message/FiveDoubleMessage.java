/*
 * Carries five doubles under a message type, written and read as 40 bytes in argument order.
 * Deserialize overwrites the array built by the constructor, so a message created with any five
 * values can then be filled from a stream.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of five doubles.
 */
public class FiveDoubleMessage extends MessageBase {

	/**
	 * Always length 5, set by the constructor and never replaced.
	 */
	private double[] m_dData;

	public FiveDoubleMessage(int nType, double d1, double d2, double d3, double d4, double d5) {
		super(nType);
		m_dData = new double[] { d1, d2, d3, d4, d5 };
	}

	public double getDouble1() { return m_dData[0]; }
	public double getDouble2() { return m_dData[1]; }
	public double getDouble3() { return m_dData[2]; }
	public double getDouble4() { return m_dData[3]; }
	public double getDouble5() { return m_dData[4]; }

	public void serialize(DataOutputStream out) throws IOException {
		for (int i=0; i<m_dData.length; i++) out.writeDouble(m_dData[i]);
	}

	public void deserialize(DataInputStream in) throws IOException {
		// The wire has no count, so reading depends on the array having length 5.
		for (int i=0; i<m_dData.length; i++) m_dData[i] = in.readDouble();
	}

	/**
	 * An event of five doubles.
	 */
	public static class FiveDoubleAsyncMessage extends FiveDoubleMessage {
		/**
		 * Adds no fields, so its bytes match FiveDoubleMessage exactly.
		 */
		public FiveDoubleAsyncMessage(int nType, double d1, double d2, double d3, double d4, double d5) {
			super(nType, d1, d2, d3, d4, d5);
		}
	}
}
