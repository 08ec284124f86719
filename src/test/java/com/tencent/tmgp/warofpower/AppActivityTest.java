/*
 * Launches AppActivity under Robolectric from the package's launcher intent and checks what it
 * does through log lines, shown dialogs and shadow state. The checks cover landscape orientation
 * and the host IP over WiFi, the WiFi warning dialog and its buttons, and crash reports. They also
 * cover passing intents and lifecycle calls to the sign-in platform and to payment, and auto login
 * on resume. launch runs the main looper, so work posted during setup has already run before any
 * check.
 */
package com.tencent.tmgp.warofpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.cocos.CCPushHelper;
import com.tencent.msdk.api.WGPlatform;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static ActivityController<AppActivity> launch(Intent intent) {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every log line so far, one "tag: message" line each. */
	static String log() {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			lines.append(item.tag).append(": ").append(item.msg).append('\n');
		return lines.toString();
	}

	/**
	 * Returns the latest shown dialog with the given title, or null if there is none. Because the
	 * last match wins, a relaunch's dialog is picked over an earlier one with the same title.
	 */
	static Dialog dialog(String title) {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (title.equals(String.valueOf(shadowOf(dialog).getTitle())))
				found = dialog;
		return found;
	}

	@Test
	public void launchIsLandscapeWithPushSignInAndHostIp() throws Exception {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

		AppActivity activity = launch(launcher()).get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("192.168.1.23", AppActivity.getLocalIpAddress());
		// delSilentTime gives 0 only once CCPushHelper has a context (it gives -1 while gContext
		// is null), so this shows that launch set up push.
		assertEquals(0, CCPushHelper.delSilentTime());
		assertTrue(log().contains("MSDK: WGPlatform init"));
		assertNull(dialog("Warning"));
	}

	@Test
	public void debugBuildWithoutWifiWarnsCancelGoesOnOkOpensSettingsAndExits() {
		// Without the WiFi setup of the test above, the warning shows on launch and the window
		// keeps the screen on.
		AppActivity activity = launch(launcher()).get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AlertDialog warning = (AlertDialog) dialog("Warning");
		assertEquals("Please open WIFI for debuging...", shadowOf(warning).getMessage());
		// Cancel only closes the warning, and the activity keeps running.
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(warning.isShowing());
		assertFalse(activity.isFinishing());

		// A second launch shows its own warning, which dialog picks as the latest one.
		final AppActivity second = launch(launcher()).get();
		final AlertDialog again = (AlertDialog) dialog("Warning");
		// OK opens WiFi settings, finishes the activity and ends the process with status 0, which
		// Exit.status catches.
		assertEquals(0, Exit.status(new Runnable() {
			public void run() {
				again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
			}
		}));
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
		assertTrue(second.isFinishing());
	}

	@Test
	public void crashWritesReportLogsItAndExitsOne() throws Exception {
		final AppActivity activity = launch(launcher()).get();
		// Launch installs the activity as the default handler for uncaught exceptions.
		assertSame(activity, Thread.getDefaultUncaughtExceptionHandler());

		assertEquals(1, Exit.status(new Runnable() {
			public void run() {
				activity.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			}
		}));
		// exce.txt is a folder of reports, one file per crash, named by date and time to the
		// millisecond.
		File[] reports = new File(activity.getFilesDir(), "exce.txt").listFiles();
		assertEquals(1, reports.length);
		assertTrue(reports[0].getName().matches("android-\\d{8}_\\d\\d_\\d\\d_\\d\\d_\\d{3}\\.txt"));
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		// The exception text appears twice in the report. The device model, Android version and
		// build fingerprint follow as lines shaped like stack frames.
		assertEquals(2, report.split("IllegalStateException: boom").length - 1);
		assertTrue(report.contains("at Android.MODEL(") && report.contains("at Android.VERSION(") && report.contains("at Android.FINGERPRINT("));
		// The crash is also logged under "cartoonwar", and the save must not have failed.
		assertTrue(log().contains("cartoonwar: java.lang.IllegalStateException: boom"));
		assertFalse(log().contains("Can not save exception."));
	}

	@Test
	public void launchAndNewIntentsReachThePlatformAndLogIn() {
		// The launch intent's extras reach the platform: fromHall picks the Hall path, and the
		// account is the one the login success reports.
		ActivityController<AppActivity> controller = launch(new Intent(launcher()).putExtra("fromHall", true).putExtra("account", "alice"));
		assertTrue(log().contains("MSDK: LoginPlatform is Hall"));
		assertTrue(log().contains("TencentHelper: login success, account=alice"));

		// A new intent without fromHall is also handed to the platform and logs in again, this
		// time as bob.
		controller.newIntent(new Intent().putExtra("account", "bob"));
		idle();
		assertTrue(log().contains("MSDK: LoginPlatform is not Hall"));
		assertTrue(log().contains("TencentHelper: login success, account=bob"));
	}

	@Test
	public void lifecycleReachesThePlatformAndPayment() {
		ActivityController<AppActivity> controller = launch(launcher());
		assertTrue(log().contains("PayService: started for AppActivity"));
		controller.pause().stop().restart().resume();
		controller.get().onActivityResult(1, Activity.RESULT_OK, new Intent());
		controller.pause().stop().destroy();

		String log = log();
		for (String call : new String[] {"onPause", "onRestart", "onResume", "onActivityResult", "onDestory"})
			assertTrue(call, log.contains("MSDK: WGPlatform " + call));
		// The platform hears onStop before payment stops, and payment starts again later in the
		// restart and resume cycle.
		assertTrue(log.indexOf("MSDK: WGPlatform onStop") < log.indexOf("PayService: stopped"));
		assertTrue(log.lastIndexOf("PayService: started") > log.indexOf("PayService: stopped"));
	}

	@Test
	public void autoLoginOnFirstResumeAndAfterHalfAnHourAway() throws Exception {
		ActivityController<AppActivity> controller = launch(launcher());
		// The first resume starts auto login with the loading dialog. The failed login then stops
		// waiting, so the dialog is found but no longer showing.
		Dialog loading = dialog("loading...");
		assertFalse(loading.isShowing());
		assertTrue(log().contains("MsdkStat: start auto login\nMSDK: startWaiting"));
		assertTrue(log().contains("TencentHelper: login failed\nMSDK: stopWaiting"));

		// A short pause and resume does not start a second auto login.
		controller.pause().resume();
		idle();
		assertEquals(1, log().split("MsdkStat: start auto login").length - 1);

		// carol's login success is expected twice by the end: once after this callback, and once
		// from the auto login that follows the long pause.
		WGPlatform.handleCallback(new Intent().putExtra("account", "carol"));
		controller.pause();
		// pauseTime holds the pause moment in seconds and is private, so it is read and set
		// through reflection.
		Field pauseTime = AppActivity.class.getDeclaredField("pauseTime");
		pauseTime.setAccessible(true);
		assertEquals(System.currentTimeMillis() / 1000, pauseTime.getLong(controller.get()), 1);
		// Moving it back 1801 s puts the pause just over half an hour, 1800 s, in the past. Resume
		// then starts auto login again with a new loading dialog.
		pauseTime.setLong(controller.get(), pauseTime.getLong(controller.get()) - 1801);
		controller.resume();
		idle();
		Dialog again = dialog("loading...");
		assertTrue(again != loading && !again.isShowing());
		assertEquals(2, log().split("TencentHelper: login success, account=carol").length - 1);
	}
}
