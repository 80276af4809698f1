package com.norletor.board.sbsdk.message;

/**
 * The reply with the service's board settings, laid out as BoardSettingsMessage.
 */
public class BoardSettingsResponseMessage extends BoardSettingsMessage {

	public BoardSettingsResponseMessage(int nType) {
		super(nType, null);
	}
}
