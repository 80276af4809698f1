/*
 * Builds a 400 x 300 panel in a closable frame and registers it with the SDK. The listener is a
 * dynamic proxy that prints every callback's name and arguments. Multi-point contacts are switched
 * on before the frame is packed and shown. The service version and board counts are printed
 * afterwards, along with where the panel sits on screen.
 */
package com.norletor.board.sbsdk.example;

import com.norletor.board.sbsdk.SBSDK;
import com.norletor.board.sbsdk.SBSDKListener;

import java.awt.Dimension;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A frame holding a panel that is registered with the SDK. Each call the panel's listener gets
 * is printed with its arguments.
 */
public class SBSDKExample
{
	public static void main(String[] args) throws Exception
	{
		JFrame frame = new JFrame("SBSDK example");
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(400, 300));
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		SBSDK sdk = new SBSDK(frame);
		// One proxy implements every SBSDKListener method at once, and returning null suits them
		// because each is void.
		SBSDKListener listener = (SBSDKListener) Proxy.newProxyInstance(SBSDKListener.class.getClassLoader(), new Class[] { SBSDKListener.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// args is null for a method with no parameters, such as onBoardSettingsChange, so
				// only the name is printed; deepToString also prints the elements of an
				// SBSDKContact array.
				System.out.println(method.getName() + ((args == null) ? "" : " " + Arrays.deepToString(args)));
				return null;
			}
		});
		sdk.registerComponent(panel, listener);
		sdk.sendMultiPointContacts(true);

		frame.pack();
		frame.setVisible(true);
		System.out.println("Service version " + sdk.getSoftwareVersion() + ", boards: " + sdk.getBoardCount() + ", connected: " + sdk.getConnectedBoardCount());
		// getLocationOnScreen throws unless the panel is showing, so this line has to stay after
		// setVisible.
		System.out.println("Panel at " + panel.getLocationOnScreen() + " on the screen, " + panel.getWidth() + " x " + panel.getHeight());
	}
}
