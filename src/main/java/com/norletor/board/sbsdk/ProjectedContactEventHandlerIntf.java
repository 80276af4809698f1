package com.norletor.board.sbsdk;

/**
 * Handles a projected contact or gesture from its down to its up, in screen coordinates as the
 * service reports them.
 */
public interface ProjectedContactEventHandlerIntf
{
	public void onContactDown(int x, int y, int tool, int pointerID);
	public void onContactMove(int x, int y, int tool, int pointerID);
	public void onContactUp(int x, int y, int tool, int pointerID);
	public void onMultipointContact(SBSDKListener.SBSDKContact[] contacts);
	public void onGestureDown(int gestureID, int gestureType, int x, int y, float value, float angle);
	public void onGestureMove(int gestureID, int gestureType, int x, int y, float value, float angle);
	public void onGestureUp(int gestureID, int gestureType, int x, int y, float value, float angle);
}
