/*
 * Keeps the state that SBSDKEventDispatcher works on and sends events out to listeners. Move and
 * up events of a contact or gesture look up the handler stored under its id, and an up also
 * removes that entry. Tool events record the type per board in a 256-slot cache and go to every
 * registered listener, as do button, non-projected and board events. Before each send, the
 * listeners are copied from the registration list while holding its lock. The down and multi-point
 * events are left to the subclass.
 */
package com.norletor.board.sbsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * What SBSDKEventDispatcher builds on: the registrations, the handler each contact or gesture
 * was given at its down, the tool cache, and the events that go to every registered listener.
 */
public abstract class SBSDKEventDispatcherBase implements SBSDKEventDispatcherIntf
{
	/**
	 * Marks an empty cache slot, so it must not equal any tool type stored there; Java starts the
	 * array at 0, which counts as a seen tool until initToolCacheArray fills it.
	 */
	private static final int NO_TOOL_SEEN = -1;

	/** The tool type last seen on each board number, or NO_TOOL_SEEN. */
	protected int[] m_toolCache = new int[256];

	/**
	 * Holds RegisteredObjectIntf entries, and the list itself is the lock for every read or change
	 * of it.
	 */
	private ArrayList m_listRegisteredObjects = new ArrayList();
	/**
	 * Maps Integer pointer ids and gesture ids to ContactInformation in one map, so the same
	 * number used by both shares an entry; it is locked on itself.
	 */
	private HashMap m_mapContacts = new HashMap();
	/**
	 * Starts true, and only shouldSendToolCache reads it.
	 */
	private boolean m_bSendToolCache = true;

	/**
	 * A contact or gesture in progress: the handler chosen at its down.
	 */
	protected static class ContactInformation
	{
		/**
		 * Stays null until a down sets it; move and up then drop the event.
		 */
		private ProjectedContactEventHandlerIntf m_contactEventHandler = null;

		public void setContactEventHandler(ProjectedContactEventHandlerIntf handler) { m_contactEventHandler = handler; }
		public ProjectedContactEventHandlerIntf getContactEventHandler() { return m_contactEventHandler; }
	}

	/**
	 * @return the RegisteredObjectIntf list; whoever reads or changes it holds its lock.
	 */
	protected ArrayList getRegisteredObjects() { return m_listRegisteredObjects; }

	/**
	 * @return the entry of a pointer or gesture id, made empty the first time.
	 */
	protected ContactInformation findContactInformation(int id)
	{
		// The lock makes the get and the put one step, so two threads asking for a new id get the
		// same entry.
		synchronized (m_mapContacts)
		{
			ContactInformation contactInformation = (ContactInformation) m_mapContacts.get(Integer.valueOf(id));
			if (contactInformation == null)
			{
				contactInformation = new ContactInformation();
				m_mapContacts.put(Integer.valueOf(id), contactInformation);
			}
			return contactInformation;
		}
	}

	/**
	 * Removing an id that has no entry does nothing.
	 */
	protected void deleteContact(int id)
	{
		synchronized (m_mapContacts)
		{
			m_mapContacts.remove(Integer.valueOf(id));
		}
	}

	/**
	 * Marks every board of toolCache as having no tool seen.
	 */
	protected void initToolCacheArray(int[] toolCache)
	{
		Arrays.fill(toolCache, NO_TOOL_SEEN);
	}

	protected boolean shouldSendToolCache() { return m_bSendToolCache; }
	public void startToolCacheSending() { m_bSendToolCache = true; }
	public void stopToolCacheSending() { m_bSendToolCache = false; }

	/**
	 * Tells listener the tool of each board whose tool is known, with the board number as
	 * pointer id.
	 */
	protected void fireToolCacheEvent(SBSDKListener listener)
	{
		// The index is the board number, so slot 3 holding a pen sends onPen(3) to this one
		// listener.
		for (int i=0; i<m_toolCache.length; i++)
		{
			if (m_toolCache[i] != NO_TOOL_SEEN)
				fireToolEvent(listener, m_toolCache[i], i);
		}
	}

	public void fireOnXYMove(int x, int y, int tool, int pointerID)
	{
		// A move without a down creates an empty entry, which drops the event and stays in the map
		// until an up for that id.
		ProjectedContactEventHandlerIntf handler = findContactInformation(pointerID).getContactEventHandler();
		if (handler != null)
			handler.onContactMove(x, y, tool, pointerID);
	}

	public void fireOnXYUp(int x, int y, int tool, int pointerID)
	{
		// The handler is read before the entry is removed so the up still reaches it, and the id's
		// next down then starts from an empty entry.
		ProjectedContactEventHandlerIntf handler = findContactInformation(pointerID).getContactEventHandler();
		deleteContact(pointerID);
		if (handler != null)
			handler.onContactUp(x, y, tool, pointerID);
	}

	public void fireOnGestureMove(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle)
	{
		ProjectedContactEventHandlerIntf handler = findContactInformation(gestureID).getContactEventHandler();
		if (handler != null)
			handler.onGestureMove(gestureID, gestureType, x, y, value, angle);
	}

	public void fireOnGestureUp(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle)
	{
		// Uses the same order as fireOnXYUp, and gestureState is not passed on to the handler.
		ProjectedContactEventHandlerIntf handler = findContactInformation(gestureID).getContactEventHandler();
		deleteContact(gestureID);
		if (handler != null)
			handler.onGestureUp(gestureID, gestureType, x, y, value, angle);
	}

	/**
	 * Each tool event passes its type constant to fireOnTool, which caches it and sends it to all
	 * listeners.
	 */
	public void fireOnNoTool(int pointerID)		{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL, pointerID); }
	public void fireOnPen(int pointerID)		{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN, pointerID); }
	public void fireOnEraser(int pointerID)		{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER, pointerID); }
	public void fireOnRectangle(int pointerID)	{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE, pointerID); }
	public void fireOnLine(int pointerID)		{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE, pointerID); }
	public void fireOnCircle(int pointerID)		{ fireOnTool(SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE, pointerID); }

	private void fireOnTool(int toolType, int pointerID)
	{
		// Masking keeps the index within 0..255, so any pointerID fits: 0x102 is stored in slot 2,
		// while listeners still get 0x102.
		m_toolCache[pointerID & 0xFF] = toolType;
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			fireToolEvent(listeners[i], toolType, pointerID);
	}

	private static void fireToolEvent(SBSDKListener listener, int toolType, int pointerID)
	{
		// A type outside the six cases reaches no listener method, though fireOnTool has already
		// cached it.
		switch (toolType)
		{
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL:		listener.onNoTool(pointerID); break;
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN:			listener.onPen(pointerID); break;
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER:		listener.onEraser(pointerID); break;
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE:	listener.onRectangle(pointerID); break;
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE:			listener.onLine(pointerID); break;
			case SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE:		listener.onCircle(pointerID); break;
		}
	}

	/**
	 * Button events carry no position, so they skip the contact map and go to every listener.
	 */
	public void fireOnNext(int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onNext(pointerID);
	}

	public void fireOnPrevious(int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onPrevious(pointerID);
	}

	public void fireOnClear(int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onClear(pointerID);
	}

	public void fireOnPrint(int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onPrint(pointerID);
	}

	/**
	 * Non-projected contacts skip the handler map and reach every listener with x, y and z as
	 * given.
	 */
	public void fireOnXYNonProjectedDown(int x, int y, int z, int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onXYNonProjectedDown(x, y, z, pointerID);
	}

	public void fireOnXYNonProjectedMove(int x, int y, int z, int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onXYNonProjectedMove(x, y, z, pointerID);
	}

	public void fireOnXYNonProjectedUp(int x, int y, int z, int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onXYNonProjectedUp(x, y, z, pointerID);
	}

	public void fireOnDViTTrackerData(int boardNumber, short iData1, short iData2, short iData3)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onDViTTrackerData(boardNumber, iData1, iData2, iData3);
	}

	public void fireOnXMLToolChange(int boardNumber, String xmlTool)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onXMLToolChange(boardNumber, xmlTool);
	}

	public void fireOnXMLAnnot(String xmlAnnot)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onXMLAnnot(xmlAnnot);
	}

	public void fireOnBoardSettingsChange()
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onBoardSettingsChange();
	}

	public void fireOnDViTRawWidthHeight(int width, int height, int pointerID)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onDViTRawWidthHeight(width, height, pointerID);
	}

	public void fireOnDViTAspectDelta(double aspect, double angle1, double angle2, double angle3, double angle4)
	{
		SBSDKListener[] listeners = getListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].onDViTAspectDelta(aspect, angle1, angle2, angle3, angle4);
	}

	/**
	 * @return the registered listeners in registration order, copied under the list's lock so
	 * that a listener may register or unregister while it is called.
	 */
	private SBSDKListener[] getListeners()
	{
		ArrayList registeredObjects = getRegisteredObjects();
		synchronized (registeredObjects)
		{
			SBSDKListener[] listeners = new SBSDKListener[registeredObjects.size()];
			for (int i=0; i<listeners.length; i++)
				listeners[i] = ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener();
			return listeners;
		}
	}
}
