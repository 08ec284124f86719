/*
 * Drives CCPushHelper after AppActivity has launched and checks the callbacks it makes, which show
 * up as log lines under the "native" tag once the main looper runs. CCPush answers every request
 * as a broadcast of CCPush.ACTION to the app's own package. Because of that, each test sends or
 * awaits those broadcasts and then drains the looper before reading. The tests cover the push
 * switch with debug logging, tags and account, local timers with silent time and notifications,
 * instant messages, and calls made while gContext is null.
 */
package com.cocos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.tmgp.warofpower.AppActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CCPushHelperTest {
	private Application app;

	@Before
	public void launch() {
		Robolectric.buildActivity(AppActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		// Launching may log lines of its own, and clearing them keeps each test's counts to its
		// own calls.
		ShadowLog.clear();
	}

	/** Runs the main looper, then gives the native stand-in's log lines since the last call. */
	private static List<String> nativeCalls() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native"))
			calls.add(item.msg);
		// Clearing after reading makes each call return only what happened since the previous one.
		ShadowLog.clear();
		return calls;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void pushMessage(String msgId, String customContent) {
		app.sendBroadcast(new Intent(CCPush.ACTION).setPackage(app.getPackageName())
				.putExtra("type", "message").putExtra("msgId", msgId).putExtra("customContent", customContent));
	}

	@Test
	public void pushOnAndOffGateMessages() {
		CCPushHelper.setDebugMode(true);
		CCPushHelper.setPushSwitchState(true);
		// CCPush logs under "CCPush" only in debug mode, and startPush logs exactly one line
		// through report.
		assertEquals(1, ShadowLog.getLogsForTag("CCPush").size());
		assertEquals(asList("nativePushSwitchState stat=0"), nativeCalls());
		assertEquals("1.0.0-replacement", CCPushHelper.getSDKVersion());

		// With no active network at all, the message is still expected to reach native code with
		// its custom content.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pushMessage("m1", "{\"k\":\"v\"}");
		assertEquals(asList("nativeOnMessage customContent={\"k\":\"v\"}"), nativeCalls());
		assertEquals("m1", com.tellerio.push.a.b.a().a(app).get(0));

		CCPushHelper.setDebugMode(false);
		// With push switched off, message m2 reaches no callback and only stopPush's result shows.
		// Debug mode off means nothing is logged under "CCPush".
		CCPushHelper.setPushSwitchState(false);
		pushMessage("m2", "{}");
		assertEquals(0, ShadowLog.getLogsForTag("CCPush").size());
		assertEquals(asList("nativePushSwitchState stat=0"), nativeCalls());
	}

	@Test
	public void tagsAndAccount() {
		// Adding the blank tag fails, and removing "gone" fails because it was never set, so both
		// results carry retCode -1 with just the failing tag. "vip" is added by the first call and
		// removed by the second.
		CCPushHelper.setTags(asList("vip", " "));
		CCPushHelper.delTags(asList("vip", "gone"));
		CCPushHelper.setAccount("alice");
		// delAccount's callback is expected in the same form as setAccount's, with an empty
		// account.
		CCPushHelper.delAccount();
		assertEquals(asList("nativeSetTags retCode=-1 failTags=[ ]", "nativeDelTags retCode=-1 failTags=[gone]",
				"nativeSetAccount retCode=0 account=alice", "nativeSetAccount retCode=0 account="), nativeCalls());
	}

	@Test
	public void localTimersFireCancelAndKeepSilentTime() throws Exception {
		Calendar now = Calendar.getInstance();
		// minute is the current minute of the day, and before is the one just prior, wrapping 0 to
		// 1439. The silent window therefore covers all but one minute. At 10:00 that is 600 to
		// 599, which crosses midnight. At 00:00 it is 0 to 1439, and minute 0 falls inside.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int before = (minute + 1439) % 1440;
		// Hour 24 is out of range, so the call gives -1 and stores nothing.
		assertEquals(-1, CCPushHelper.setSilentTime(24, 0, 7, 0));
		assertEquals(0, CCPushHelper.setSilentTime(minute / 60, minute % 60, before / 60, before % 60));
		assertEquals(0, CCPushHelper.setLocalTimer(60, "Energy", "Full", "{\"gift\":1}"));
		// A timer's id is the hash of its milliseconds, title, content and extra. The 30 s timer
		// is cancelled by passing the same four values. A second cancel finds no such id and gives
		// -1.
		assertEquals(0, CCPushHelper.setLocalTimer(30, "Other", "Soon", "{}"));
		assertEquals(0, CCPushHelper.cancelLocalTimer(30, "Other", "Soon", "{}"));
		assertEquals(-1, CCPushHelper.cancelLocalTimer(30, "Other", "Soon", "{}"));
		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// Set 60 s out, the trigger is still more than 55 s ahead, which leaves room for time
		// spent in the test itself.
		assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 55000);
		// Sending the alarm's PendingIntent by hand delivers the localTimer broadcast, which
		// reaches native code with the extra as param.
		alarm.operation.send();
		assertEquals(asList("nativeOnLocalTimer param={\"gift\":1}"), nativeCalls());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Full", notification.extras.getString(Notification.EXTRA_TEXT));
		// defaults of 0 means no sound, vibration or light, because now lies inside the silent
		// window set above.
		assertEquals(0, notification.defaults);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
		// getParams parses the customContent extra the open intent carries. An intent without one
		// gives an empty object.
		assertEquals(1, CCPushHelper.getParams(open).getInt("gift"));
		assertEquals(0, CCPushHelper.getParams(new Intent()).length());

		assertEquals(0, CCPushHelper.delSilentTime());
		CCPushHelper.setLocalTimer(5, "Loud", "Now", "");
		alarms().getNextScheduledAlarm().operation.send();
		nativeCalls();
		// With silent time removed the notification uses DEFAULT_ALL. Its id is the timer id: 5 s
		// becomes 5000 ms, and the empty extra leaves a trailing bar.
		assertEquals(Notification.DEFAULT_ALL, shadowOf(notifications).getNotification(
				("5000|Loud|Now|").hashCode()).defaults);

		CCPushHelper.setLocalTimer(10, "A", "a", "");
		CCPushHelper.setLocalTimer(20, "B", "b", "");
		// Cancelling all goes through every remembered timer id, leaving no alarms scheduled.
		assertEquals(0, CCPushHelper.cancelAllLocalTimer());
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void imMessagesSentAndReceivedByThisDevicesAccount() {
		CCPushHelper.setAccount("me");
		nativeCalls();
		// Both sends are acknowledged with an im- id. Only the one addressed to this device's own
		// account "me" also comes back as a received message, after both acknowledgements.
		assertEquals(0, CCPushHelper.sendImMessage("friend", "Hi", "hello friend", ""));
		assertEquals(0, CCPushHelper.sendImMessage("me", "Hi", "hello me", ""));
		List<String> calls = nativeCalls();
		assertEquals(3, calls.size());
		assertTrue(calls.get(0).matches("nativeSendImMessage msgId=im-\\d+ retCode=0 retMsg=ok"));
		assertTrue(calls.get(1).matches("nativeSendImMessage msgId=im-\\d+ retCode=0 retMsg=ok"));
		assertEquals("nativeReceiveImMessage sender=me content=hello me", calls.get(2));
	}

	@Test
	public void beforeInitCallsReturnMinusOneOrDoNothing() {
		// A null gContext is the state before init. Calls with a result give -1, and the rest post
		// nothing to the looper, call no native code and schedule no alarm.
		CCPushHelper.gContext = null;
		assertEquals(-1, CCPushHelper.setLocalTimer(60, "t", "c", ""));
		assertEquals(-1, CCPushHelper.cancelLocalTimer(60, "t", "c", ""));
		assertEquals(-1, CCPushHelper.cancelAllLocalTimer());
		assertEquals(-1, CCPushHelper.setSilentTime(22, 0, 7, 0));
		assertEquals(-1, CCPushHelper.delSilentTime());
		assertEquals(-1, CCPushHelper.sendImMessage("me", "t", "c", ""));
		CCPushHelper.setPushSwitchState(true);
		CCPushHelper.setTags(asList("vip"));
		CCPushHelper.setAccount("alice");
		CCPushHelper.executeAnalytics("early");
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals(0, nativeCalls().size());
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
