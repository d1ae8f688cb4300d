/*
 * Plain holder for event and key-press counts, a server address and keyboard visibility.
 */
package com.pelnorex.advancedtouchpadfree;

import java.net.InetSocketAddress;

final class SavedState {

	int eventCount;
	int keyPressCount;
	InetSocketAddress serverAddress;
	boolean keyboardShown;
}
