package com.norletor.board.sbsdk;

import com.norletor.board.sbsdk.message.BoardSettingsMessage;
import com.norletor.board.sbsdk.message.BoardSettingsResponseMessage;
import com.norletor.board.sbsdk.message.EmptyMessage;
import com.norletor.board.sbsdk.message.FiveDoubleMessage;
import com.norletor.board.sbsdk.message.IntStringMessage;
import com.norletor.board.sbsdk.message.MessageUtils;
import com.norletor.board.sbsdk.message.MultiPointContactMessage;
import com.norletor.board.sbsdk.message.StringMessage;
import com.norletor.board.sbsdk.message.ThreeIntMessage;
import com.norletor.board.sbsdk.message.ToolMessage;
import com.norletor.board.sbsdk.message.VariableIntMessage;
import com.norletor.board.socketlib.ConnectedObjectBase;
import com.norletor.board.socketlib.ServerFinder;
import com.norletor.board.socketlib.message.RegistrationMessage;
import com.norletor.board.socketlib.message.VariableDataAsyncMessage;
import com.norletor.util.nativeintf.RegistrationUtils;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Base class that connects to the SMART Board service and dispatches the
 * events it receives from it.
 */
public abstract class SBSDKInternalBase extends ConnectedObjectBase {

	protected ArrayList	m_listBoardSettings		= null;
	protected ArrayList	m_listTools				= new ArrayList();
	protected boolean	m_bFirstUpdateDone		= false;
	protected boolean	m_bSendXMLAnnotations	= false;
	protected String 	m_strOSName;
	protected boolean 	m_bMac					= false;
	protected boolean 	m_bLinux				= false;
	protected SBSDKEventDispatcherIntf m_SBSDKEventDispatcher = null;
	protected int m_iWindow	= 0;
	
	protected static final int []SBSDKGUID = { 0x71, 0xD7, 0xE7, 0x9E, 0x52, 0xBF, 0x43, 0xFD, 0x94, 0x0C,
												0xA8, 0x78, 0x54, 0xAE, 0x32, 0xF3 };
	
	public static synchronized String generateRegistrationSequenceString() {
		StringBuffer name = new StringBuffer("SMART Board Registration Sequence: ");
		// Built from the current time in milliseconds, so two calls in the same millisecond return
		// the same string.
		name.append(String.valueOf(new Date().getTime()));
		return name.toString();
	}
	
	/**
	 * Constructor.
	 * 
	 * @throws SocketException if find server raises a socket exception.
	 * @throws UnknownHostException if find server raises an UnknownHostException.
	 * @throws IOException if connect raises an IOException.
	 */
	public SBSDKInternalBase () throws SocketException, UnknownHostException, IOException {
		m_strOSName = System.getProperty("os.name");

		// Use the port in the registry unless we are on the Mac or Linux.  If it is not available,
		// then fall back to the search for server
		int port = 0;

		// Exact, case-sensitive matches. Any other OS name, including other Unix variants, takes
		// the registry path.
		m_bMac = (m_strOSName.compareTo("Mac OS X") == 0);
		m_bLinux = (m_strOSName.compareTo("Linux") == 0);

		if ( !(m_bMac || m_bLinux) ) {
			// Only this path reads a stored port. A result of zero or less falls through to the
			// server search.
			port = RegistrationUtils.getSMARTBoardPort();
		}	

		// Search for the defined UUID
		if (port <= 0) {
			port = ServerFinder.FindServerPort("127.0.0.1", SBSDKGUID);
			// Unchecked, so it is not listed in the throws clause. It escapes the constructor
			// before any connection is attempted.
			if (port == 0) throw new RuntimeException("SMART Board service not found!");
		}
		connect("127.0.0.1", port, SBSDKGUID);
	}

	/**
	 * Call back from the ConnectedObject which handles all of the callbacks from the base
	 * API.  This receives the callback, parses out the message based on its type and
	 * dispatches the matching event on the Swing event thread.
	 * @param nType is the message type of the message which has arrived.
	 * @param in is the data input stream which can be de-serialized by the message.
	 * @throws IOException if de-serialization fails.
	 */
	@Override
	public void onMessageReceived(final int nType, final DataInputStream in) throws IOException {
		ArrayList data;
		// Each event is queued with invokeLater, so listeners run on the Swing thread in arrival
		// order. Message types not listed here are ignored.
		switch (nType) {

		// Tool Changes
		case ToolMessage.TYPE: {
			ToolMessage msg = new ToolMessage();
			msg.deserialize(in);
			dispatchSDKEvent(new ToolEvent(msg.getTool()));
			break;
		}

		// Button Click
		case 12: {
			VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(12,2);
			msg.deserialize(in);
			
			int []i=msg.getData();
			// i[0] is the pointer id and i[1] the button action.
			dispatchSDKEvent(new ButtonEvent(i[0], i[1]));
			break;
		}
		
		// Projected x,y,z in units
		case 10: {
			VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(10,5);
			msg.deserialize(in);
			
			int []i=msg.getData();
			// The order is x, y, z, pointer id, contact state. Contact states 1 to 3 map to down,
			// move and up; other states are dropped in run().
			dispatchSDKEvent(new ProjectedXYZEvent(i[0], i[1], i[2], i[3], i[4]));
			break;
		}
		
		// Non-Projected x,y,z in units
		case 13: {
			VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(13,5);
			msg.deserialize(in);
			
			int []i=msg.getData();
			dispatchSDKEvent(new NonProjectedXYZEvent(i[0], i[1], i[2], i[3], i[4]));
			break;
		}
		
		// DViT tracker data
		case 57: {
			VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(57,4);
			msg.deserialize(in);
			
			int []i=msg.getData();
			// The casts keep only the low 16 bits, so 70000 arrives as 4464 (70000 - 65536).
			dispatchSDKEvent(new DViTTrackerDataEvent(i[0], (short)i[1], (short)i[2], (short)i[3]));
			break;
		}
		
		// Board settings change
		case 15: {
			BoardSettingsMessage msg=new BoardSettingsMessage(15,m_listBoardSettings);
			msg.deserialize(in);
			dispatchSDKEvent(new BoardSettingsChangeEvent(msg.getData()));
			break;
		}
		
		// XML Annotations
		case 20: {
			StringMessage msg=new StringMessage(20);
			msg.deserialize(in);
			dispatchSDKEvent(new XMLAnnotEvent(msg.getData()));
			break;
		}
	
		// XML Tool change
		case 25: {
			// getInt() is passed on as the board number.
			IntStringMessage msg=new IntStringMessage(25,1,"");
			msg.deserialize(in);
			dispatchSDKEvent(new XMLToolChangeEvent(msg.getInt(),msg.getString()));
			break;
		}
	
		// DViT Raw Width/Height
		case 58: {
			ThreeIntMessage.ThreeIntAsyncMessage msg=new ThreeIntMessage.ThreeIntAsyncMessage(58,0,0,0);
			msg.deserialize(in);
			
			// The three ints are width, height and pointer id, in that order.
			dispatchSDKEvent(new DViTRawWidthHeight(msg.getThreeIntData1(),msg.getThreeIntData2(),msg.getThreeIntData3()));
			break;
		}

		// DViT Delta Aspect/Angles
		case 59: {
			FiveDoubleMessage.FiveDoubleAsyncMessage msg=new FiveDoubleMessage.FiveDoubleAsyncMessage(59,0.0d,0.0d,0.0d,0.0d,0.0d);
			msg.deserialize(in);
			
			dispatchSDKEvent(new DViTAspectDelta(msg.getDouble1(),msg.getDouble2(),msg.getDouble3(),msg.getDouble4(),msg.getDouble5()));
			break;
		}

		// Multi-point contacts
		case 285: {
			MultiPointContactMessage.MultiPointContactAsyncMessage msg=new MultiPointContactMessage.MultiPointContactAsyncMessage(285,null);
			msg.deserialize(in);
			SBSDKListener.SBSDKContact []contacts = msg.getData();
			dispatchSDKEvent(new MultipointContactEvent(contacts));
			break;
		}

		// Gestures
		case 296: {
			VariableDataAsyncMessage msg=new VariableDataAsyncMessage(296);
			msg.deserialize(in);

			data = msg.getData().getData();
			// We should have 8 if Windows and 12 if Mac OSX
			if ((data.size() >= 8)) {
				int i=0;
						
				// Fields are read strictly in order with a running index. The first three are
				// always contact state, gesture id and window; a layout of 8 entries is 3 + 5, a
				// Mac layout of 12 is 3 + 4 + 5.
				int iContactState = ((Integer)data.get(i++)).intValue();
				int iGestureId = ((Integer)data.get(i++)).intValue();
				int iWindow = ((Integer)data.get(i++)).intValue();
				// On the Mac with at least 12 entries, four extra ints are consumed here so that
				// type, x, y, rotation and scale line up. A Mac list shorter than 12 is read as
				// the 8-entry layout. A list shorter than 8 dispatches nothing.
				if (m_bMac && (data.size() >= 12)) {
					// This is the Mac.
					// These are dummy values
					int iWindowX = ((Integer)data.get(i++)).intValue();
					int iWindowY = ((Integer)data.get(i++)).intValue();
					int iX = ((Integer)data.get(i++)).intValue();
					int iY = ((Integer)data.get(i++)).intValue();
				}
				int iType = ((Integer)data.get(i++)).intValue();
				int iX = ((Integer)data.get(i++)).intValue();
				int iY = ((Integer)data.get(i++)).intValue();
				// Rotation and scale must arrive as Float objects and the earlier fields as
				// Integer, or the casts throw ClassCastException out of onMessageReceived.
				float fRotation = ((Float)data.get(i++)).floatValue();
				float fScale = ((Float)data.get(i++)).floatValue();
				dispatchSDKEvent(new GestureEvent(iContactState, iGestureId, iWindow, iType, iX, iY, fRotation, fScale));
			} // end if
			break;
		}
		
		} // end switch
	}

	/**
	 * The callback from the base connected object that we have been connected.
	 * This does not dispatch an event but does send the registration message.
	 */
	protected void onConnected() {
		try {
			transmitMessage(new RegistrationMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The callback from the base connected object that has physically disconnected
	 * from the peer application.
	 */
	protected void onDisconnected() {
	}
	
	// These are runnables/events which correspond to the callbacks from the base API. 
	// They are dispatched on the Swing event thread using SwingUtilities.invokeLater().
	private class ToolEvent implements Runnable {
		SBSDKProtocol.SBSDK_TOOL m_tool = null;
		
		public ToolEvent(SBSDKProtocol.SBSDK_TOOL tool) {
			m_tool=tool;
		}
		
		public void run() {
			// First, make sure we are not in a null tool event
			if (m_tool == null) return;

			int iPointerID = m_tool.getPointerID();
			// Adjust the tool list for this new tool event
			ArrayList toolList = getToolList();
			// The list is locked because getTool reads it from other threads while this runs on
			// the Swing thread.
			synchronized (toolList) {
				int len=toolList.size();
				for (int i=0; i<len; i++) {
					SBSDKProtocol.SBSDK_TOOL t=(SBSDKProtocol.SBSDK_TOOL)toolList.get(i);
					if (t.getPointerID() == iPointerID) {
						// Any entry with the same pointer id is removed before the new tool is
						// appended, so each pointer id appears at most once. The break is needed
						// because removal shifts the later indexes and len is no longer valid.
						toolList.remove(i);
						break;
					} // end if
				} // end for i
				toolList.add(m_tool);
			} // end synch block
			
			// Now dispatch the correct event
			switch (m_tool.getToolType()) {
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL: getEventDispatcher().fireOnNoTool(iPointerID);
					break;
				
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN: getEventDispatcher().fireOnPen(iPointerID);
					break;
				
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER: getEventDispatcher().fireOnEraser(iPointerID);
					break;
				
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE: getEventDispatcher().fireOnRectangle(iPointerID);
					break;
				
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE: getEventDispatcher().fireOnLine(iPointerID);
					break;
				
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE: getEventDispatcher().fireOnCircle(iPointerID);
					break;
			}
		}
	}

	private class ButtonEvent implements Runnable {
		int m_iPointerID;
		int m_iButtonAction;
		
		public ButtonEvent(int iPointerID, int iButtonAction) {
			m_iPointerID=iPointerID;
			m_iButtonAction=iButtonAction;
		}

		public void run() {
			// Now dispatch the correct event
			switch (m_iButtonAction) {
				case 2: getEventDispatcher().fireOnNext(m_iPointerID);
					break;
				
				case 3: getEventDispatcher().fireOnPrevious(m_iPointerID);
					break;
				
				case 4: getEventDispatcher().fireOnClear(m_iPointerID);
					break;
				
				case 1: getEventDispatcher().fireOnPrint(m_iPointerID);
					break;
			}
		}
	}

	
	private class ProjectedXYZEvent implements Runnable {
		int m_x;
		int m_y;
		int m_z;
		int m_iPointerID;
		int m_iContactState;
		
		public ProjectedXYZEvent(int x, int y, int z, int iPointerID, int iContactState) {
			m_x = x;
			m_y = y;
			m_z = z;
			m_iPointerID = iPointerID;
			m_iContactState = iContactState;
		}

		public void run() {
			switch (m_iContactState) {
				case 1: getEventDispatcher().fireOnXYDown(m_x, m_y, m_z, m_iPointerID);
					break;
				
				case 2: getEventDispatcher().fireOnXYMove(m_x, m_y, m_z, m_iPointerID);
					break;
				
				case 3: getEventDispatcher().fireOnXYUp(m_x, m_y, m_z, m_iPointerID);
					break;
			}
		}
	}

	private class NonProjectedXYZEvent implements Runnable {
		int m_x;
		int m_y;
		int m_z;
		int m_iPointerID;
		int m_iContactState;
		
		public NonProjectedXYZEvent(int x, int y, int z, int iPointerID, int iContactState) {
			m_x = x;
			m_y = y;
			m_z = z;
			m_iPointerID = iPointerID;
			m_iContactState = iContactState;
		}

		public void run() {
			switch (m_iContactState) {
				case 1: getEventDispatcher().fireOnXYNonProjectedDown(m_x, m_y, m_z, m_iPointerID);
					break;
				
				case 2: getEventDispatcher().fireOnXYNonProjectedMove(m_x, m_y, m_z, m_iPointerID);
					break;
				
				case 3: getEventDispatcher().fireOnXYNonProjectedUp(m_x, m_y, m_z, m_iPointerID);
					break;
			}
		}
	}

	
	private class DViTTrackerDataEvent implements Runnable {
		private int m_iBoardNumber;
		private short m_iData1;
		private short m_iData2;
		private short m_iData3;

		public DViTTrackerDataEvent(int boardNumber, short iData1, short iData2, short iData3) {
			m_iBoardNumber = boardNumber;
			m_iData1 = iData1;
			m_iData2 = iData2;
			m_iData3 = iData3;
		}
		
		public void run() {
			getEventDispatcher().fireOnDViTTrackerData(m_iBoardNumber,m_iData1,m_iData2,m_iData3);
		}
	}

	private class XMLToolChangeEvent implements Runnable {
		private int m_iBoardNumber;
		private String m_szTool;

		public XMLToolChangeEvent(int boardNumber, String szTool) {
			m_iBoardNumber = boardNumber;
			m_szTool = szTool;
		}
		
		public void run() {
			getEventDispatcher().fireOnXMLToolChange(m_iBoardNumber,m_szTool);
		}
	}

	private class BoardSettingsChangeEvent implements Runnable {
		private ArrayList m_listBoardSettings;
		
		public BoardSettingsChangeEvent(ArrayList listBoardSettings) {
			m_listBoardSettings = listBoardSettings;
		}
		
		public void run() {
			setBoardSettingsList(m_listBoardSettings);
			// Marks the first update done so checkForFirstUpdate no longer issues its own request.
			m_bFirstUpdateDone = true;
			getEventDispatcher().fireOnBoardSettingsChange();
		}
	}

	private class XMLAnnotEvent implements Runnable {
		private String m_szXMLAnnot;
		
		public XMLAnnotEvent(String szXMLAnnot) {
			m_szXMLAnnot = szXMLAnnot;
		}
		
		public void run() {
			getEventDispatcher().fireOnXMLAnnot(m_szXMLAnnot);
		}
	}

	private class DViTRawWidthHeight implements Runnable {
		private int m_iWidth;
		private int m_iHeight;
		private int m_iPointerID;
		
		public DViTRawWidthHeight(int iWidth, int iHeight, int iPointerID) {
			m_iWidth = iWidth;
			m_iHeight = iHeight;
			m_iPointerID = iPointerID;
		}
		
		public void run() {
			getEventDispatcher().fireOnDViTRawWidthHeight(m_iWidth, m_iHeight, m_iPointerID);
		}
	}

	private class DViTAspectDelta implements Runnable {
		private double m_dAspect;
		private double m_dAngle1;
		private double m_dAngle2;
		private double m_dAngle3;
		private double m_dAngle4;
		
		public DViTAspectDelta(double dAspect, double dAngle1, double dAngle2, double dAngle3, double dAngle4) {
			m_dAspect = dAspect;
			m_dAngle1 = dAngle1;
			m_dAngle2 = dAngle2;
			m_dAngle3 = dAngle3;
			m_dAngle4 = dAngle4;
		}
		
		public void run() {
			getEventDispatcher().fireOnDViTAspectDelta(m_dAspect, m_dAngle1, m_dAngle2, m_dAngle3, m_dAngle4);
		}
	}

	private class MultipointContactEvent implements Runnable {
		private SBSDKListener.SBSDKContact []m_contacts;
		
		public MultipointContactEvent(SBSDKListener.SBSDKContact []contacts) {
			m_contacts=contacts;
		}

		public void run() {
			getEventDispatcher().fireOnMultipointContact(m_contacts);
		}
	}
	
	/**
	 * These gesture states start at 0, unlike the XY contact states, which start at 1.
	 */
	protected static class SBSDK_GESTURE_CONTACT_STATE {
		public static final int SB_GC_DOWN = 0;
		public static final int SB_GC_MOVE = 1;
		public static final int SB_GC_UP = 2;
	}

	private class GestureEvent implements Runnable {
		private int m_iContactState;
		private int m_iGestureId;
		private int m_iWindow;
		private int m_iType;
		private int m_iX;
		private int m_iY;
		private float m_fRotation;
		private float m_fScale;
		
		public GestureEvent(int iContactState, int iGestureId, int iWindow, int iType, int iX, int iY, float fRotation, float fScale) {
			m_iContactState = iContactState;
			m_iGestureId = iGestureId;
			m_iWindow = iWindow;
			m_iType = iType;
			m_iX = iX;
			m_iY = iY;
			m_fRotation = fRotation;
			m_fScale = fScale;
		}
		
		public void run() {
			// Now dispatch the correct event
			switch (m_iContactState) {
				case SBSDK_GESTURE_CONTACT_STATE.SB_GC_DOWN: 
					getEventDispatcher().fireOnGestureDown(m_iGestureId, m_iWindow, m_iType, m_iX, m_iY, m_fRotation, m_fScale);
					break;
				case SBSDK_GESTURE_CONTACT_STATE.SB_GC_MOVE: 
					getEventDispatcher().fireOnGestureMove(m_iGestureId, m_iWindow, m_iType, m_iX, m_iY, m_fRotation, m_fScale);
					break;
				case SBSDK_GESTURE_CONTACT_STATE.SB_GC_UP: 
					getEventDispatcher().fireOnGestureUp(m_iGestureId, m_iWindow, m_iType, m_iX, m_iY, m_fRotation, m_fScale);
					break;
			}
		}
	}

	
	/**
	 * A convenience method to dispatch a runnable SDK event.
	 * @param event is the runnable to dispatch on the Swing event thread.
	 */
	private void dispatchSDKEvent(Runnable event) {
		try {
			// invokeLater returns immediately. Exceptions thrown inside run() surface on the Swing
			// thread, not here.
			SwingUtilities.invokeLater(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * @return the tool list.
	 */
	protected ArrayList getToolList() {
		return m_listTools;
	}
	
	/**
	 * @return the board settings list.
	 */
	protected ArrayList getBoardSettingsList() {
		return m_listBoardSettings;
	}

	/**
	 * Sets the board settings list.
	 * @param list is the new one.
	 */
	protected void setBoardSettingsList(ArrayList list) {
		// Stores a shallow copy, so later changes to the caller's list do not alter the stored
		// one. The settings objects inside are still shared. A null list stays null.
		m_listBoardSettings = list==null ? null : (ArrayList)list.clone();
	}
	
	/**
	 * If the first update has not been done yet, then it gets the board settings list
	 * that is currently in memory for all of the boards. This is done to prepopulate
	 * methods about boards in general. If anything goes wrong with the request/response,
	 * this method outputs information to the console to provide a debugging message.
	 */
	protected void checkForFirstUpdate() {
		// The flag is set only after a successful reply, so a failed request is retried by the
		// next caller. A settings push handled in BoardSettingsChangeEvent also sets it, and then
		// no request is ever made.
		if (m_bFirstUpdateDone == true) return;
		
		// Sends message 16 and waits for a board settings reply of type 17.
		EmptyMessage.EmptyRequestMessage request=new EmptyMessage.EmptyRequestMessage(16,17);
		BoardSettingsResponseMessage response=new BoardSettingsResponseMessage(17);
		try {
			boolean req_ok=MessageUtils.doRequestResponse(this,request,response);
			if (req_ok) {
				setBoardSettingsList(response.getData());
				m_bFirstUpdateDone = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * This is a helper method for finding board settings for a particular board number.
	 * @param board_number is the board_number desired.
	 * @return the board settings for that particular board number, never returns null
	 * but instead returns defaults for not-found values.
	 */
	protected SBSDKProtocol.SBSDK_BOARD_SETTINGS findSBSDKBoardSettings(int board_number) {
		SBSDKProtocol.SBSDK_BOARD_SETTINGS rc;
		int i,len;

		checkForFirstUpdate();
		ArrayList listBoardSettings = getBoardSettingsList(); 

		// Find the desired board
		if (listBoardSettings == null) {
			// Used both when there is no list and when the board number is absent, so callers
			// always get a non-null result.
			rc=new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 1, 133, 0, true);
		} else {
			len=listBoardSettings.size();
			for (i=0; i<len; i++) {
				SBSDKProtocol.SBSDK_BOARD_SETTINGS found=(SBSDKProtocol.SBSDK_BOARD_SETTINGS)listBoardSettings.get(i);
				if (found.getBoardNumber() == board_number) {
					return found;
				} // end if
			} // end for i
			rc=new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 1, 133, 0, true);
		} // end if
		return rc;
	}

	/**
	 * @return the event dispatcher associated with this socket client
	 */
	protected SBSDKEventDispatcherIntf getEventDispatcher() {
		// The dispatcher starts as null and must be set before any event runs or the tool cache
		// methods are called.
		return m_SBSDKEventDispatcher;
	}
	
	/**
	 * This is used only on the Mac and sends windowMoved() API
	 * @return a dummy value.
	 */
	protected boolean windowMoved(int iWindowX,int iWindowY,int iX,int iY) {
		if (m_bMac) {
			int data[] = new int[5];

			data[0] = 0x01;
			// windowY is placed before windowX in the message. The leading 1 precedes them.
			data[1] = iWindowY;
			data[2] = iWindowX;
			data[3] = iX;
			data[4] = iY;
			try {
				MessageUtils.doVariableIntData(this, 189, data);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} // end if - is Mac

		// Always true. Off the Mac nothing is sent.
		return true;
	}

	/**
	 * This is used only on the Mac and sends windowHasFocus() API
	 * @return a dummy value.
	 */
	protected boolean windowHasFocus(boolean bHasFocus) {
		if (m_bMac) {
			try {
				// Focus is sent as 1 or 0 after the leading 1.
				MessageUtils.do2IntData(this, 190, 1, (bHasFocus ? 1 : 0));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} // end if - is Mac
		return true;
	}
	
	/**
	 * @param pointerId is the pointer identifier.
	 * @return the tool for the board of the given pointer id, or a default
	 * tool if not found.
	 */
	public SBSDKProtocol.SBSDK_TOOL getTool(int pointerId) {
		SBSDKProtocol.SBSDK_TOOL rc = null;
		int i;
		
		// The lookup compares each stored tool's pointer id with the board number, not with the
		// full pointer id passed in.
		pointerId = getBoardNumberFromPointerID(pointerId);
		ArrayList toolList = getToolList();

		synchronized (toolList) {
			for (i = 0; (i < toolList.size()) && (rc == null); i++) {
				SBSDKProtocol.SBSDK_TOOL t = (SBSDKProtocol.SBSDK_TOOL)toolList.get(i);
				if (t.getPointerID() == pointerId) rc = t;
			} // end for i
		}

		// If not found, then return a default tool with no tool type
		if (rc == null) rc = new SBSDKProtocol.SBSDK_TOOL(0,SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL,0,Color.black,Color.white);

		return rc;
	}
	
	/**
	 * Stops sending of tool cache messages.
	 */
	public void stopToolCacheSending() {
		getEventDispatcher().stopToolCacheSending();
	}
	
	/**
	 * Start tool cache sending.
	 */
	public void startToolCacheSending() {
		getEventDispatcher().startToolCacheSending();
	}
	
	
	/**
	 * @return true if there is a connected board.
	 * @see #getConnectedBoardCount()
	 */
	public boolean isABoardConnected() {
		return getConnectedBoardCount() > 0;
	}

	/**
	 * @return the known count of boards.
	 */
	public int getBoardCount() {
		checkForFirstUpdate();
		ArrayList val = getBoardSettingsList();
		return val==null ? 0 : val.size();
	}

	/**
	 * @return the known count of boards which are connected,
	 * not the total count of boards.
	 * @see #getBoardCount()
	 */
	public int getConnectedBoardCount() {
		int rc = 0;
		int i;

		checkForFirstUpdate();
		ArrayList listBoardSettings = getBoardSettingsList(); 

		if (listBoardSettings != null) {
			for (i=0; i<listBoardSettings.size(); i++) {
				// Only statuses 0 and 12 count as connected. Any other status counts toward
				// getBoardCount only.
				if (
					(((SBSDKProtocol.SBSDK_BOARD_SETTINGS)listBoardSettings.get(i)).getBoardStatus() == 0) ||
					(((SBSDKProtocol.SBSDK_BOARD_SETTINGS)listBoardSettings.get(i)).getBoardStatus() == 12)) {
					rc++;
				}
			} // end for i
		}
		
		return rc;
	}
	
	/**
	 * @return true if the board is projected.
	 * @param pointerID is the pointer identifier for the board (can pass in the full pointer id, not just board number).
	 */
	public boolean isBoardProjected(int pointerID) {
		// The full pointer id is reduced to its board number first, as isBoardProjected's doc
		// allows.
		SBSDKProtocol.SBSDK_BOARD_SETTINGS sts = findSBSDKBoardSettings(getBoardNumberFromPointerID(pointerID));
		return sts.getIsProjected();
	}
	
	/**
	 * @param lBoardNumber is a board number (not a pointer id).
	 * @return the board status for that board number, or 1 if the board is not known.
	 */
	public int getBoardStatus(int lBoardNumber) {
		// Returns 1 both when the list is null and when the board number is not in it.
		int rc=1;
		int i;

		// Make sure you have a first update as people might use this API before first update message processing
		checkForFirstUpdate();
		ArrayList listBoardSettings = getBoardSettingsList(); 

		if (listBoardSettings != null) {
			for (i=0; i<listBoardSettings.size(); i++) {
				SBSDKProtocol.SBSDK_BOARD_SETTINGS found=(SBSDKProtocol.SBSDK_BOARD_SETTINGS)listBoardSettings.get(i);
				if (found.getBoardNumber() == lBoardNumber) {
					rc=found.getBoardStatus();
					break;
				} // end if
			} // end for i
		} // end if
		
		return rc;
	}
	
	/**
	 * @param pointerId is the pointer identifier.
	 * @return the board number for the given pointer id.
	 */
	public int getBoardNumberFromPointerID(int pointerId) {
		// The lower 8 bits of the pointer id contain the board number
		return pointerId & 0xFF;
	}
	
	/**
	 * @return the software version, or null if it could not be retrieved.
	 */
	public SBSoftwareVersion getSoftwareVersion() {
		SBSoftwareVersion rc;

		// The reply is four ints of type 7, answering the type 6 request.
		VariableIntMessage.VariableIntResponseMessage response=new VariableIntMessage.VariableIntResponseMessage(7,4);
		EmptyMessage.EmptyRequestMessage request=new EmptyMessage.EmptyRequestMessage(6,7);

		try {
			boolean req_ok=MessageUtils.doRequestResponse(this,request,response);
			if (req_ok) {
				int[] results=response.getData();
				rc=new SBSoftwareVersion(results);
			}
			else {
				rc=null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			rc=null;
		}

		return rc;
	}

	/**
	 * Starts DViT tracker mode.
	 * @param pointerID is the pointer identifier.
	 */
	public void DViTStartTrackerMode(int pointerID) {
		try {
			MessageUtils.doLongData(this,55,pointerID);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stop DViT tracker mode.
	 * @param pointerID is the pointer identifier.
	 */
	public void DViTStopTrackerMode(int pointerID) {
		try {
			MessageUtils.doLongData(this,56,pointerID);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * If <code>bSend</code> is set to <code>true</code> then enables XML
	 * tools messages.  Should someone set up a listener
	 * to listen for XML tool changes, then this should be enabled.
	 * @param bSend is <code>true</code> to send XML Tool changes, use
	 * <code>false</code> to turn it off.
	 */
	public void sendXMLToolChanges(boolean bSend) {
		try {
			MessageUtils.doIntData(this,27,bSend ? 1 : 0);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Send a WM_xxx or NSEvent. 
	 * @param message is the message to send.
	 * @param pointerId is the pointer id. Any value other than -1 is
	 * reduced to its board number; -1 is sent unchanged.
	 */
	public void sendMouseEvents(int message,int pointerId) {
		// Reduce a real pointer id to its board number; -1 is passed through unchanged
		int iPointerId = pointerId;
		// -1 must bypass the mask: -1 & 0xFF is 255, which would turn the marker into board 255.
		if (pointerId != -1) iPointerId = getBoardNumberFromPointerID(pointerId);

		try {
			if (m_bMac) {
				// On the Mac the constant 1 takes the place of the window value.
				MessageUtils.do3IntData(this,21,1,message,iPointerId);
			}
			else {
				// Give our XY message about windows
				if (m_iWindow != 0) MessageUtils.do3IntData(this,21,m_iWindow,message,iPointerId);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * If <code>bSend</code> is set to <code>true</code> then a request to enable multi-touch
	 * is made.
	 * @param bSend is <code>true</code> to send Multi-touch data, use
	 * <code>false</code> to turn it off.
	 */
	public void sendMultiPointContacts(boolean bSend) {
		try {
			MessageUtils.doIntData(this,284,bSend ? 1 : 0);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a request to set gesture options
	 * @param iNumberOfContacts is the number of contacts to support.
	 * @param iGestureOptions is the combination of zero or more gesture option flags.
	 */
	public void sendGestures(int iNumberOfContacts, int iGestureOptions) {
		int data[] = new int[3];

		if (m_bMac) {
			data[0] = 1;
		}
		else {
			// Unlike sendMouseEvents, this still sends when m_iWindow is 0.
			data[0] = m_iWindow;
		}
		data[1] = iNumberOfContacts;
		data[2] = iGestureOptions;
		try {
			MessageUtils.doVariableIntData(this, 295,data);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
