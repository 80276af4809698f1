package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.MessageBase;

/**
 * A message with no payload.
 */
public class EmptyMessage extends MessageBase {

	public EmptyMessage(int nType) {
		super(nType);
	}

	/**
	 * A request with no payload, whose reply has type nResponseType.
	 */
	public static class EmptyRequestMessage extends EmptyMessage {
		private int m_nResponseType;

		public EmptyRequestMessage(int nType, int nResponseType) {
			super(nType);
			m_nResponseType = nResponseType;
		}

		public int getResponseType() {
			return m_nResponseType;
		}
	}
}
