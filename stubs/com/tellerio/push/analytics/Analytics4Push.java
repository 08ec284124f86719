/*
 * Replacement for the push SDK's analytics entry (not in this repository): keeps each event with
 * its time and parameters, then uploads the events waiting.
 */
package com.tellerio.push.analytics;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class Analytics4Push {
	public static void setDebugMode(Boolean debug) {
		d.on = Boolean.TRUE.equals(debug);
	}

	public static void executeAnalytics(Context context, String eventId) {
		executeAnalytics(context, eventId, null);
	}

	public static void executeAnalytics(Context context, String eventId, HashMap<String, Object> params) {
		JSONObject values = params == null ? new JSONObject() : new JSONObject(params);
		e.a().a(context, "{\"id\":" + JSONObject.quote(eventId) + ",\"time\":" + System.currentTimeMillis()
				+ ",\"params\":" + values + "}");
		AnalyticsUploader.uploadEvents(context);
	}
}
