/* Replacement for the push SDK's event request body (not in this repository). */
package com.tellerio.push.analytics;

import android.text.TextUtils;

import java.util.List;

final class a {
	/** The events, each a JSON object, as one JSON request body. */
	static String a(List<String> events) {
		return "{\"events\":[" + TextUtils.join(",", events) + "]}";
	}
}
