/*
 * Replacement for the push SDK's feedback store (not in this repository): each arrived message's
 * feedback waits in the app's preferences, under its message id, until it is uploaded.
 */
package com.tellerio.push.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public final class b {
	private static final b instance = new b();

	public static b a() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tellerio_feedback", Context.MODE_PRIVATE);
	}

	public void a(Context context, String msgId, String feedback) {
		prefs(context).edit().putString(msgId, feedback).apply();
	}

	/** Message id and stored feedback, pair after pair. */
	public ArrayList<String> a(Context context) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
			pairs.add(entry.getKey());
			pairs.add((String) entry.getValue());
		}
		return pairs;
	}

	public void b(Context context, String msgId) {
		prefs(context).edit().remove(msgId).apply();
	}
}
