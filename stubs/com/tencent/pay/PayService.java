/*
 * Stand-in for the payment service (not in this repository): started and stopped with the game's
 * activity; it sells nothing, so every purchase stays unpaid.
 */
package com.tencent.pay;

import android.app.Activity;
import android.util.Log;

public class PayService {
	public static void start(Activity activity) {
		Log.d("PayService", "started for " + activity.getLocalClassName() + ", unpaid");
	}

	public static void stop() {
		Log.d("PayService", "stopped");
	}
}
