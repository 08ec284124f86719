/* Stand-in for the sign-in platform's logger: writes through android.util.Log, tag "MSDK". */
package com.tencent.msdk.tools;

import android.content.Intent;
import android.util.Log;

public class Logger {
	public static void d(String text) {
		Log.d("MSDK", text);
	}

	public static void d(Intent intent) {
		Log.d("MSDK", intent == null ? "null" : intent.toUri(0));
	}

	public static void d(String tag, String text) {
		Log.d(tag, text);
	}
}
