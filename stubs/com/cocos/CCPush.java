/*
 * Replacement for the push SDK (not in this repository), with the members CCPushHelper calls. The
 * device's state (push switch, tags, account, silent time, local timers) lives in the app's
 * preferences. Results go back to the app's own package as broadcasts of ACTION whose "type" extra
 * names the callback CCPushRecevier makes of them; PushServer is the server's part, in-process.
 */
package com.cocos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cocos.push.service.PushServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPush {
	public static final String ACTION = "com.cocos.push.RECEIVE";
	private static boolean debug = false;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ccpush", Context.MODE_PRIVATE);
	}

	private static Set<String> set(Context context, String key) {
		return new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
	}

	private static void log(String text) {
		if (debug)
			Log.d("CCPush", text);
	}

	/** A result broadcast of the given type to the app's own package. */
	public static Intent result(Context context, String type) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("type", type);
	}

	private static void report(Context context, String type, int retCode) {
		log(type + " retCode=" + retCode);
		context.sendBroadcast(result(context, type).putExtra("retCode", retCode));
	}

	public static void init(Context context, String appKey, String channel, boolean isInForeground) {
		log("init appKey=" + appKey + " channel=" + channel);
		init(context, isInForeground);
	}

	/** Binds the account kept from an earlier run to this device again. */
	public static void init(Context context, boolean isInForeground) {
		String account = prefs(context).getString("account", null);
		if (account != null)
			PushServer.bind(account, context.getPackageName());
		log("init isInForeground=" + isInForeground + " account=" + account);
	}

	public static void startPush(Context context) {
		prefs(context).edit().putBoolean("on", true).apply();
		report(context, "startPush", 0);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("on", false).apply();
		report(context, "stopPush", 0);
	}

	public static void setTags(Context context, List<String> tags) {
		changeTags(context, "setTags", tags);
	}

	public static void delTags(Context context, List<String> tags) {
		changeTags(context, "delTags", tags);
	}

	/** Adding a blank tag fails, as does removing one that is not set. */
	private static void changeTags(Context context, String type, List<String> tags) {
		boolean add = type.equals("setTags");
		Set<String> kept = set(context, "tags");
		ArrayList<String> success = new ArrayList<String>();
		ArrayList<String> fail = new ArrayList<String>();
		for (String tag : tags) {
			boolean ok = add ? tag != null && tag.trim().length() > 0 : kept.remove(tag);
			if (ok && add)
				kept.add(tag);
			(ok ? success : fail).add(tag);
		}
		prefs(context).edit().putStringSet("tags", kept).apply();
		context.sendBroadcast(result(context, type).putExtra("retCode", fail.isEmpty() ? 0 : -1)
				.putStringArrayListExtra("success", success).putStringArrayListExtra("fail", fail));
	}

	public static void setAccount(Context context, String account) {
		prefs(context).edit().putString("account", account).apply();
		PushServer.bind(account, context.getPackageName());
		context.sendBroadcast(result(context, "setAccount").putExtra("retCode", 0).putExtra("account", account));
	}

	public static void delAccount(Context context) {
		PushServer.unbind(prefs(context).getString("account", null));
		prefs(context).edit().remove("account").apply();
		report(context, "delAccount", 0);
	}

	private static int timerId(long ms, String title, String content, String extra) {
		return (ms + "|" + title + "|" + content + "|" + extra).hashCode();
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/** Fires ms from now as a "localTimer" broadcast; wakeup wakes the device for it. */
	public static int setLocalTimer(Context context, boolean wakeup, long ms, String title, String content, String extra) {
		int id = timerId(ms, title, content, extra);
		Intent timer = result(context, "localTimer").putExtra("id", id).putExtra("title", title)
				.putExtra("content", content).putExtra("customContent", extra);
		alarms(context).set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis() + ms,
				PendingIntent.getBroadcast(context, id, timer, PendingIntent.FLAG_UPDATE_CURRENT));
		Set<String> timers = set(context, "timers");
		timers.add(String.valueOf(id));
		prefs(context).edit().putStringSet("timers", timers).apply();
		return 0;
	}

	public static int cancelLocalTimer(Context context, long ms, String title, String content, String extra) {
		return cancel(context, String.valueOf(timerId(ms, title, content, extra)));
	}

	public static int cancelAllLocalTimer(Context context) {
		for (String id : set(context, "timers"))
			cancel(context, id);
		return 0;
	}

	/** Cancels a timer that is set and forgets it; -1 when no such timer is set. */
	static int cancel(Context context, String id) {
		Set<String> timers = set(context, "timers");
		if (!timers.remove(id))
			return -1;
		alarms(context).cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id),
				result(context, "localTimer"), PendingIntent.FLAG_UPDATE_CURRENT));
		prefs(context).edit().putStringSet("timers", timers).apply();
		return 0;
	}

	/** Notifications stay silent from fromh:fromm to toh:tom, which may cross midnight. */
	public static int setSilentTime(Context context, int fromh, int fromm, int toh, int tom) {
		if (fromh < 0 || fromh > 23 || toh < 0 || toh > 23 || fromm < 0 || fromm > 59 || tom < 0 || tom > 59)
			return -1;
		prefs(context).edit().putInt("silentFrom", fromh * 60 + fromm).putInt("silentTo", toh * 60 + tom).apply();
		return 0;
	}

	public static int delSilentTime(Context context) {
		prefs(context).edit().remove("silentFrom").remove("silentTo").apply();
		return 0;
	}

	static boolean isSilentNow(Context context) {
		SharedPreferences p = prefs(context);
		if (!p.contains("silentFrom"))
			return false;
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int from = p.getInt("silentFrom", 0), to = p.getInt("silentTo", 0);
		return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static String getSDKVersion() {
		return "1.0.0-replacement";
	}

	/** The custom content a notification's intent carries; an empty object when it has none. */
	public static JSONObject getParams(Intent intent) {
		String custom = intent == null ? null : intent.getStringExtra("customContent");
		try {
			return new JSONObject(custom == null ? "{}" : custom);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static int sendImMessage(Context context, String receiver, String title, String content, String extra) {
		log("sendImMessage receiver=" + receiver + " title=" + title);
		return PushServer.send(context, prefs(context).getString("account", ""), receiver, content);
	}
}
