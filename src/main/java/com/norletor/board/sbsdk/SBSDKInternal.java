package com.norletor.board.sbsdk;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;

import javax.swing.RootPaneContainer;

/**
 * The connection of one top-level window to the board service.
 */
class SBSDKInternal extends SBSDKInternalBase {

	/**
	 * Connects and joins the dispatcher. Java has no portable native window handle, so the
	 * window's identity hash, never zero, stands for it in m_iWindow. On the Mac the window's
	 * moves and focus changes are reported to the service.
	 * @throws IOException if the connection fails.
	 */
	public SBSDKInternal(SBSDKEventDispatcherIntf dispatcher, final Window window) throws IOException {
		m_SBSDKEventDispatcher = dispatcher;
		m_iWindow = System.identityHashCode(window);

		if (m_bMac) {
			window.addComponentListener(new ComponentAdapter() {
				public void componentMoved(ComponentEvent e) {
					Component content = (window instanceof RootPaneContainer) ? ((RootPaneContainer)window).getContentPane() : window;
					Point ptWindow = window.getLocationOnScreen();
					Point ptContent = content.getLocationOnScreen();
					windowMoved(ptWindow.x, ptWindow.y, ptContent.x, ptContent.y);
				}
			});
			window.addWindowFocusListener(new WindowFocusListener() {
				public void windowGainedFocus(WindowEvent e) {
					windowHasFocus(true);
				}

				public void windowLostFocus(WindowEvent e) {
					windowHasFocus(false);
				}
			});
		}
	}
}
