package com.norletor.board.sbsdk;

/**
 * A registration: the listener that gets its events.
 */
public interface RegisteredObjectIntf
{
	public SBSDKListener getSBSDKListener();
}
