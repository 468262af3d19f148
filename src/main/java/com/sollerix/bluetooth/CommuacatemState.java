package com.sollerix.bluetooth;

import com.sollerix.util.Utility;

/**
 * The treadmill connection's state: Utility.STATE_NONE (1), STATE_CONNECT (3) or STATE_CONNECTED (4).
 */
public class CommuacatemState {
	public static int mState = Utility.STATE_NONE;
}
