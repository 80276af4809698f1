package com.norletor.board.sbsdk;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;

/**
 * The class a program creates on its top-level window. It connects to the board service and
 * routes the board's events to the components registered with it.
 */
public class SBSDK extends SBSDKBase
{
	private SBSDKEventDispatcher m_eventDispatcher = null;

	/**
	 * @throws IOException if the connection to the service fails.
	 * @throws RuntimeException if the service is not found.
	 */
	public SBSDK(Window topLevelWindow) throws IOException
	{
		m_eventDispatcher = new SBSDKEventDispatcher(topLevelWindow);
		m_sbsdkInternal = new SBSDKInternal(m_eventDispatcher, topLevelWindow);
	}

	public void registerComponent(Component component, SBSDKListener sbSDKListener)
	{
		m_eventDispatcher.registerComponent(component, sbSDKListener);
	}

	public void unregisterComponent(Component component)
	{
		m_eventDispatcher.unregisterComponent(component);
	}
}
