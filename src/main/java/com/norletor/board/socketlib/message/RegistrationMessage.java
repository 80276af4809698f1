package com.norletor.board.socketlib.message;

/**
 * Asks the service for its events; it sends them only to clients that registered. No payload.
 */
public class RegistrationMessage extends MessageBase {

	/** The type number, which no SDK message uses. */
	public static final int TYPE = 1;

	public RegistrationMessage() {
		super(TYPE);
	}
}
