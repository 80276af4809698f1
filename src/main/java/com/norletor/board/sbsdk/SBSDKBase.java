/*
 * Wraps an internal SDK object held in m_sbsdkInternal and forwards board, tool and event-routing
 * queries to it, returning its results unchanged. Nested classes hold integer codes for tool types
 * and for the mouse and gesture routing flags. Only stopClient and the two tool-cache methods
 * check for a null internal object; every other method needs it set first, or it throws
 * NullPointerException.
 */
package com.norletor.board.sbsdk;

import java.awt.Color;

public class SBSDKBase
{	
	public static final int SBSDK_NON_PROJECTED_RANGE = 0x00001000;
	
	/**
	 * Nothing in this class assigns a non-null value here; stopClient sets it back to null after
	 * disconnecting.
	 */
	protected SBSDKInternalBase m_sbsdkInternal = null;
		
	public static class SBSDK_TOOL_TYPE extends SBSDKBase
	{
		public final static int SB_NO_TOOL	= 0x00000000;
		public final static int SB_PEN		= 0x00000001;
		public final static int SB_ERASER	= 0x00000002;
		public final static int SB_RECTANGLE= 0x00000003;
		public final static int SB_LINE		= 0x00000004;
		public final static int SB_CIRCLE	= 0x00000005;
	}
	
	public static class SBSDK_MOUSE_EVENT_FLAG
	{
		public static final int SB_MEF_DEFAULT = 0;
		public static final int SB_MEF_ALWAYS = 1;
		public static final int SB_MEF_NEVER = 2;
	}
	
	public static class SBSDK_GESTURE_EVENT_FLAG
	{
		public static final int SB_GEF_DEFAULT = 0;
		public static final int SB_GEF_SEND_THROUGH_SDK = 1;
		public static final int SB_GEF_SEND_THROUGH_OS = 2;
		public static final int SB_GEF_SEND_ALL_THROUGH_SDK = 3;
		public static final int SB_GEF_SEND_NONE = 4;
	}
	
	/**
	 * Each tool getter looks the tool up by ID through getTool on every call and reads one
	 * property, so no tool state is kept in this class.
	 */
	public int	getToolType(int toolID)					{ return getInternalSDKObject().getTool(toolID).getToolType(); }		
	public int	getToolWidth(int toolID)				{ return getInternalSDKObject().getTool(toolID).getToolWidth(); }
	public Color getToolColor(int toolID)				{ return getInternalSDKObject().getTool(toolID).getToolColor(); }
	public Color getToolFillColor(int toolID)			{ return getInternalSDKObject().getTool(toolID).getToolFillColor(); }
	public boolean isABoardConnected()						
	{
		return getInternalSDKObject().isABoardConnected();
	}
	
	public int getConnectedBoardCount()
	{
		return getInternalSDKObject().getConnectedBoardCount();
	}
	
	public int getBoardCount()
	{
		return getInternalSDKObject().getBoardCount();
	}
	
	public boolean isBoardProjected(int boardIndex)
	{
		return getInternalSDKObject().isBoardProjected(boardIndex);
	}
	
	public int getBoardStatus(int boardNumber)
	{
		return getInternalSDKObject().getBoardStatus(boardNumber);
	}
	
	public int getBoardNumberFromPointerID(int pointerID)	
	{
		return getInternalSDKObject().getBoardNumberFromPointerID(pointerID);
	} 
	public SBSoftwareVersion getSoftwareVersion()
	{
		return getInternalSDKObject().getSoftwareVersion();
	}
	
	/**
	 * Clearing the field after disconnect makes later tool-cache calls no-ops, while the unguarded
	 * methods then throw NullPointerException; a second stopClient call does nothing.
	 */
	public void stopClient()
	{
		if (getInternalSDKObject() != null)
		{
			getInternalSDKObject().disconnect();
			m_sbsdkInternal = null;			
		}
	}

	public void stopToolCacheSending()
	{ 
		if (getInternalSDKObject() != null)
		{
			getInternalSDKObject().stopToolCacheSending();
		}
	}
	
	public void startToolCacheSending() 
	{ 
		if (getInternalSDKObject() != null)
		{
			getInternalSDKObject().startToolCacheSending();
		}
	}
	
	public void DViTStartTrackerMode(int boardNumber)
	{
		getInternalSDKObject().DViTStartTrackerMode(boardNumber);
	}
	
	public void DViTStopTrackerMode(int boardNumber)
	{
		getInternalSDKObject().DViTStopTrackerMode(boardNumber);
	}
	
	public void sendXMLToolChanges(boolean enable)
	{
		getInternalSDKObject().sendXMLToolChanges(enable);
	}
	
	/**
	 * Takes the mouse flag first and the gesture flag second, the reverse of the order
	 * sendGestures uses.
	 */
	public void sendMouseEvents(int mouseFlag, int gestureFlag)
	{
		getInternalSDKObject().sendMouseEvents(mouseFlag, gestureFlag);
	}
	public void sendMultiPointContacts(boolean enable)
	{
		getInternalSDKObject().sendMultiPointContacts(enable);
	}
	
	public void sendGestures(int gestureFlag, int mouseFlag)
	{
		getInternalSDKObject().sendGestures(gestureFlag, mouseFlag);
	}
	/**
	 * Every forwarding method reads the internal object through this accessor, so a subclass
	 * override changes where all calls go; stopClient still clears the field directly.
	 */
	protected SBSDKInternalBase getInternalSDKObject()
	{
		return m_sbsdkInternal;
	}
}
