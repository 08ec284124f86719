/*
 * Replacement for the push SDK's event store (not in this repository): events wait in the app's
 * preferences until an upload that carried them succeeds.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class e {
	private static final e instance = new e();
	/** Keys of the events handed out for the upload in flight. */
	private final List<String> sent = new ArrayList<String>();

	static e a() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tellerio_events", Context.MODE_PRIVATE);
	}

	synchronized void a(Context context, String event) {
		prefs(context).edit().putString(UUID.randomUUID().toString(), event).apply();
	}

	/** The events waiting, remembered as the ones being sent. */
	synchronized List<String> a(Context context) {
		sent.clear();
		List<String> events = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
			sent.add(entry.getKey());
			events.add((String) entry.getValue());
		}
		return events;
	}

	/** Ends the upload in flight, dropping exactly the events it sent when it succeeded. */
	synchronized void a(Context context, boolean success) {
		if (success) {
			SharedPreferences.Editor editor = prefs(context).edit();
			for (String key : sent)
				editor.remove(key);
			editor.apply();
		}
		sent.clear();
	}

	/** Ends a failed upload: its events stay for the next one. */
	synchronized void b(Context context) {
		a(context, false);
	}
}
