/* Replacement for the push SDK's debug log (not in this repository): lines show in debug mode only. */
package com.tellerio.push.analytics;

import android.util.Log;

final class d {
	static boolean on = false;

	static void a(String text) {
		if (on)
			Log.d("TellerioAnalytics", text);
	}
}
