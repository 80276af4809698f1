package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.socketlib.message.MessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A list of SBSDK_BOARD_SETTINGS: a count, then per board its five values in constructor order.
 */
public class BoardSettingsMessage extends MessageBase {

	private ArrayList m_listBoardSettings;

	public BoardSettingsMessage(int nType, ArrayList listBoardSettings) {
		super(nType);
		m_listBoardSettings = listBoardSettings;
	}

	/**
	 * @return the list given, or after deserialize a new list read from the stream.
	 */
	public ArrayList getData() {
		return m_listBoardSettings;
	}

	public void serialize(DataOutputStream out) throws IOException {
		out.writeInt(m_listBoardSettings.size());
		for (int i=0; i<m_listBoardSettings.size(); i++) {
			SBSDKProtocol.SBSDK_BOARD_SETTINGS settings = (SBSDKProtocol.SBSDK_BOARD_SETTINGS)m_listBoardSettings.get(i);
			out.writeInt(settings.getBoardNumber());
			out.writeInt(settings.getBoardStatus());
			out.writeInt(settings.getData1());
			out.writeInt(settings.getData2());
			out.writeBoolean(settings.getIsProjected());
		}
	}

	public void deserialize(DataInputStream in) throws IOException {
		int nCount = in.readInt();
		m_listBoardSettings = new ArrayList();
		for (int i=0; i<nCount; i++) {
			m_listBoardSettings.add(new SBSDKProtocol.SBSDK_BOARD_SETTINGS(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readBoolean()));
		}
	}
}
