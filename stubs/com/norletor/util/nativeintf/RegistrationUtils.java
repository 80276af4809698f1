// A stand-in for the maker's native registry lookup of the service's port; see the class comment and the README.
package com.norletor.util.nativeintf;

import java.util.prefs.Preferences;

/**
 * A stand-in for the maker's native library, which reads the board service's port from the
 * Windows registry. This one reads it from a java.util.prefs node, which Java keeps in the
 * registry on Windows; the stand-in board service stores its port there when it starts.
 */
public class RegistrationUtils {

	/** The preferences node that holds the port. */
	public static final String PREFERENCES_NODE = "/com/norletor/board/service";

	/** The key of the port in that node. */
	public static final String PORT_KEY = "port";

	/**
	 * @return the stored port of the board service, or 0 when none is stored.
	 */
	public static int getSMARTBoardPort() {
		return Preferences.userRoot().node(PREFERENCES_NODE).getInt(PORT_KEY, 0);
	}
}
