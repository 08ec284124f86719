/*
 * Replacement for the push SDK's receiver (not in this repository): turns each CCPush.ACTION
 * broadcast into the callback its "type" extra names. A push message (type "message", extras
 * "msgId" and "customContent") is taken only while push is on, and is recorded as feedback and
 * uploaded; a fired local timer posts its notification first.
 */
package com.cocos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellerio.push.analytics.AnalyticsUploader;

import java.util.List;

import org.json.JSONObject;

public abstract class CCPushRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int retCode = intent.getIntExtra("retCode", 0);
		String custom = intent.getStringExtra("customContent");
		switch (String.valueOf(intent.getStringExtra("type"))) {
		case "startPush":
			onStartPush(context, retCode);
			break;
		case "stopPush":
			onStopPush(context, retCode);
			break;
		case "setTags":
			onSetTags(context, retCode, intent.getStringArrayListExtra("success"), intent.getStringArrayListExtra("fail"));
			break;
		case "delTags":
			onDelTags(context, retCode, intent.getStringArrayListExtra("success"), intent.getStringArrayListExtra("fail"));
			break;
		case "setAccount":
			onSetAccount(context, retCode, intent.getStringExtra("account"));
			break;
		case "delAccount":
			onDelAccount(context, retCode);
			break;
		case "message":
			if (CCPush.prefs(context).getBoolean("on", false)) {
				String msgId = intent.getStringExtra("msgId");
				com.tellerio.push.a.b.a().a(context, msgId,
						"{\"msgId\":" + JSONObject.quote(msgId) + ",\"time\":" + System.currentTimeMillis() + "}");
				AnalyticsUploader.uploadFeedback(context);
				onMessage(context, custom);
			}
			break;
		case "localTimer":
			notify(context, intent);
			onLocalTimer(context, custom);
			break;
		case "sendIm":
			onSendImMessage(context, intent.getStringExtra("msgId"), retCode, intent.getStringExtra("retMsg"));
			break;
		case "receiveIm":
			onReceiveImMessage(context, intent.getStringExtra("sender"), intent.getStringExtra("content"));
			break;
		}
	}

	/** Posts the fired timer's notification, silent inside the silent time; its tap opens the app with the extra. */
	private static void notify(Context context, Intent timer) {
		int id = timer.getIntExtra("id", 0);
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				.putExtra("customContent", timer.getStringExtra("customContent"));
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(timer.getStringExtra("title"))
				.setContentText(timer.getStringExtra("content"))
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setDefaults(CCPush.isSilentNow(context) ? 0 : Notification.DEFAULT_ALL)
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		CCPush.cancel(context, String.valueOf(id));
	}

	public abstract void onStartPush(Context context, int retCode);

	public abstract void onStopPush(Context context, int retCode);

	public abstract void onSetTags(Context context, int retCode, List<String> successTags, List<String> failTags);

	public abstract void onDelTags(Context context, int retCode, List<String> successTags, List<String> failTags);

	public abstract void onSetAccount(Context context, int retCode, String account);

	public abstract void onDelAccount(Context context, int retCode);

	public abstract void onMessage(Context context, String customContent);

	public abstract void onLocalTimer(Context context, String param);

	public abstract void onReceiveImMessage(Context context, String sender, String content);

	public abstract void onSendImMessage(Context context, String msgId, int retCode, String retMsg);
}
