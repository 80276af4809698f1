/*
 * Carries one SBSDK_TOOL as five ints under the fixed type 11. The no-argument constructor leaves
 * the tool null, ready for deserialize to build one from the stream.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.socketlib.message.MessageBase;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A pointer's tool: pointer id, tool type, width, colour and fill colour as RGB.
 */
public class ToolMessage extends MessageBase {

	public static final int TYPE = 11;

	private SBSDKProtocol.SBSDK_TOOL m_tool;

	/**
	 * getTool returns null and serialize throws until deserialize fills the tool in.
	 */
	public ToolMessage() {
		this(null);
	}

	public ToolMessage(SBSDKProtocol.SBSDK_TOOL tool) {
		super(TYPE);
		m_tool = tool;
	}

	public SBSDKProtocol.SBSDK_TOOL getTool() {
		return m_tool;
	}

	public void serialize(DataOutputStream out) throws IOException {
		out.writeInt(m_tool.getPointerID());
		out.writeInt(m_tool.getToolType());
		out.writeInt(m_tool.getToolWidth());
		// Masking drops alpha: opaque red, getRGB 0xFFFF0000, is written as 0xFF0000.
		out.writeInt(m_tool.getToolColor().getRGB() & 0xFFFFFF);
		out.writeInt(m_tool.getToolFillColor().getRGB() & 0xFFFFFF);
	}

	public void deserialize(DataInputStream in) throws IOException {
		// Color(int) ignores the high byte and makes an opaque colour, so alpha is not kept.
		m_tool = new SBSDKProtocol.SBSDK_TOOL(in.readInt(), in.readInt(), in.readInt(), new Color(in.readInt()), new Color(in.readInt()));
	}
}
