/*
 * Lists each event the service reader can raise, one method per kind, plus two switches for the
 * tool cache. Each projected down, move and up takes the x and y it is given. Each projected move
 * and up goes to the handler chosen at the down with the same id. SBSDKEventDispatcherBase
 * implements all of them except fireOnXYDown, fireOnMultipointContact and fireOnGestureDown.
 */
package com.norletor.board.sbsdk;

/**
 * The events that SBSDKInternalBase reads from the service, to be routed to listeners.
 */
public interface SBSDKEventDispatcherIntf
{
	/**
	 * The down decides where this pointer's moves and up go, since those only look up what was
	 * stored under pointerID.
	 */
	public void fireOnXYDown(int x, int y, int tool, int pointerID);
	public void fireOnXYMove(int x, int y, int tool, int pointerID);
	public void fireOnXYUp(int x, int y, int tool, int pointerID);
	public void fireOnXYNonProjectedDown(int x, int y, int z, int pointerID);
	public void fireOnXYNonProjectedMove(int x, int y, int z, int pointerID);
	public void fireOnXYNonProjectedUp(int x, int y, int z, int pointerID);
	public void fireOnMultipointContact(SBSDKListener.SBSDKContact[] contacts);
	/**
	 * gestureID and pointerID share one map in the base, so they must not collide while both are
	 * active.
	 */
	public void fireOnGestureDown(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle);
	public void fireOnGestureMove(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle);
	public void fireOnGestureUp(int gestureID, int gestureState, int gestureType, int x, int y, float value, float angle);
	public void fireOnNoTool(int pointerID);
	public void fireOnPen(int pointerID);
	public void fireOnEraser(int pointerID);
	public void fireOnRectangle(int pointerID);
	public void fireOnLine(int pointerID);
	public void fireOnCircle(int pointerID);
	public void fireOnNext(int pointerID);
	public void fireOnPrevious(int pointerID);
	public void fireOnClear(int pointerID);
	public void fireOnPrint(int pointerID);
	public void fireOnDViTTrackerData(int boardNumber, short iData1, short iData2, short iData3);
	public void fireOnXMLToolChange(int boardNumber, String xmlTool);
	public void fireOnXMLAnnot(String xmlAnnot);
	public void fireOnBoardSettingsChange();
	public void fireOnDViTRawWidthHeight(int width, int height, int pointerID);
	public void fireOnDViTAspectDelta(double aspect, double angle1, double angle2, double angle3, double angle4);
	/**
	 * These only set a flag that shouldSendToolCache reports; the base itself never sends the
	 * cache because of it.
	 */
	public void startToolCacheSending();
	public void stopToolCacheSending();
}
