/*
 * Declares one callback for each fire method of SBSDKEventDispatcherIntf, in the same order, and
 * SBSDKContact, the value a multi-point event carries. Tool callbacks can also come from
 * fireToolCacheEvent, once for each board with a known tool, with the board number as pointerID.
 * Tool, button and board events arrive at every registered listener, not just the one whose
 * component was touched.
 */
package com.norletor.board.sbsdk;

/**
 * What a program implements for a registered component. Projected contacts and gestures come in
 * the component's coordinates; the other events go to every registered listener as received.
 */
public interface SBSDKListener
{
	public void onXYDown(int x, int y, int z, int pointerID);
	public void onXYMove(int x, int y, int z, int pointerID);
	public void onXYUp(int x, int y, int z, int pointerID);
	public void onXYNonProjectedDown(int x, int y, int z, int pointerID);
	public void onXYNonProjectedMove(int x, int y, int z, int pointerID);
	public void onXYNonProjectedUp(int x, int y, int z, int pointerID);
	/**
	 * One call may carry contacts in different states; read getState on each contact.
	 */
	public void onMultiPointContact(SBSDKContact[] contacts);
	public void onGestureDown(int gestureID, int gestureType, int x, int y, float value, float angle);
	public void onGestureMove(int gestureID, int gestureType, int x, int y, float value, float angle);
	public void onGestureUp(int gestureID, int gestureType, int x, int y, float value, float angle);
	public void onNoTool(int pointerID);
	public void onPen(int pointerID);
	public void onEraser(int pointerID);
	public void onRectangle(int pointerID);
	public void onLine(int pointerID);
	public void onCircle(int pointerID);
	public void onNext(int pointerID);
	public void onPrevious(int pointerID);
	public void onClear(int pointerID);
	public void onPrint(int pointerID);
	public void onDViTTrackerData(int boardNumber, short iData1, short iData2, short iData3);
	public void onXMLToolChange(int boardNumber, String xmlTool);
	public void onXMLAnnot(String xmlAnnot);
	public void onBoardSettingsChange();
	public void onDViTRawWidthHeight(int width, int height, int pointerID);
	public void onDViTAspectDelta(double aspect, double angle1, double angle2, double angle3, double angle4);

	/**
	 * One contact of a multi-point event. States: 1 down, 2 move, 3 up.
	 */
	public static class SBSDKContact
	{
		/**
		 * Ties one contact's down, moves and up together across calls.
		 */
		private int m_iId;
		private int m_iState;
		/**
		 * X and Y are the only fields with setters, so a caller can convert a contact's position
		 * in place, for example into a component's coordinates.
		 */
		private float m_fX;
		private float m_fY;

		public SBSDKContact(int id, int state, float x, float y)
		{
			m_iId = id;
			m_iState = state;
			m_fX = x;
			m_fY = y;
		}

		public int getId()				{ return m_iId; }
		public int getState()			{ return m_iState; }
		public float getX()				{ return m_fX; }
		public float getY()				{ return m_fY; }
		public void setX(float x)		{ m_fX = x; }
		public void setY(float y)		{ m_fY = y; }

		public String toString()
		{
			// Gives, for example, "contact 4 state 2 at 10.5, 20.0".
			return "contact " + m_iId + " state " + m_iState + " at " + m_fX + ", " + m_fY;
		}
	}
}
