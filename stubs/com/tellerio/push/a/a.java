/* Replacement for the push SDK's feedback request body (not in this repository). */
package com.tellerio.push.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class a {
	/** The stored feedback as a JSON request body; empty when it holds nothing to send. */
	public static String a(String stored) {
		if (TextUtils.isEmpty(stored))
			return "";
		try {
			JSONObject feedback = new JSONObject(stored);
			return feedback.length() == 0 ? "" : feedback.toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
