/*
 * Plain value holders for what the service sends: SBSDK_TOOL for a pointer's tool and
 * SBSDK_BOARD_SETTINGS for one board. Each field is set only in the constructor and has no setter.
 * ToolMessage and BoardSettingsMessage write and read them field by field in constructor order.
 */
package com.norletor.board.sbsdk;

import java.awt.Color;

/**
 * The values the board service reports: a pointer's tool and a board's settings.
 */
public class SBSDKProtocol
{
	public static class SBSDK_TOOL
	{
		private int m_iPointerID;
		private int m_iToolType;
		private int m_iToolWidth;
		/**
		 * ToolMessage.serialize calls getRGB on both colours, so a tool being sent needs both to
		 * be non-null.
		 */
		private Color m_toolColor;
		private Color m_toolFillColor;

		public SBSDK_TOOL(int pointerID, int toolType, int width, Color color, Color fillColor)
		{
			m_iPointerID = pointerID;
			m_iToolType = toolType;
			m_iToolWidth = width;
			m_toolColor = color;
			m_toolFillColor = fillColor;
		}

		public int getPointerID()			{ return m_iPointerID; }
		public int getToolType()			{ return m_iToolType; }
		public int getToolWidth()			{ return m_iToolWidth; }
		public Color getToolColor()			{ return m_toolColor; }
		public Color getToolFillColor()		{ return m_toolFillColor; }
	}

	public static class SBSDK_BOARD_SETTINGS
	{
		private int m_iBoardNumber;
		private int m_iBoardStatus;
		private int m_iData1;
		private int m_iData2;
		/**
		 * Read by BoardSettingsMessage as a boolean, one byte on the wire.
		 */
		private boolean m_bIsProjected;

		public SBSDK_BOARD_SETTINGS(int boardNumber, int boardStatus, int iData1, int iData2, boolean isProjected)
		{
			m_iBoardNumber = boardNumber;
			m_iBoardStatus = boardStatus;
			m_iData1 = iData1;
			m_iData2 = iData2;
			m_bIsProjected = isProjected;
		}

		public int getBoardNumber()			{ return m_iBoardNumber; }
		public int getBoardStatus()			{ return m_iBoardStatus; }
		public int getData1()				{ return m_iData1; }
		public int getData2()				{ return m_iData2; }
		public boolean getIsProjected()		{ return m_bIsProjected; }
	}
}
