/*
 * Carries one text as an int byte count followed by its UTF-8 bytes. Deserialize replaces the text
 * with what it reads.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A message of a text: its length in bytes, then the text in UTF-8.
 */
public class StringMessage extends MessageBase {

	private String m_str;

	public StringMessage(int nType) {
		this(nType, "");
	}

	public StringMessage(int nType, String str) {
		super(nType);
		m_str = str;
	}

	public String getData() {
		return m_str;
	}

	public void serialize(DataOutputStream out) throws IOException {
		// The count is in bytes, not chars: "é" is one char but two bytes.
		byte[] bytes = m_str.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public void deserialize(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		// Blocks until every byte has arrived, or throws EOFException if the stream ends first.
		in.readFully(bytes);
		m_str = new String(bytes, StandardCharsets.UTF_8);
	}
}
