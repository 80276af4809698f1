package com.norletor.board.sbsdk;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Turns points as the board service reports them into Java coordinates.
 */
public class SBSDKCoordinateUtil
{
	private static final boolean IS_MAC = (System.getProperty("os.name").compareTo("Mac OS X") == 0);

	/**
	 * Turns pt into Java screen coordinates, in place. On Mac OS X the service's origin is
	 * bottom-left, so y becomes screenHeight - y; elsewhere the point stays.
	 */
	public static void convertPointToJava(Point pt, int screenHeight)
	{
		if (IS_MAC)
			pt.y = screenHeight - pt.y;
	}

	/**
	 * Turns pt into coordinates relative to component, in place.
	 */
	public static void convertPointFromScreen(Point pt, Component component)
	{
		convertPointToJava(pt, component.getGraphicsConfiguration().getBounds().height);
		SwingUtilities.convertPointFromScreen(pt, component);
	}
}
