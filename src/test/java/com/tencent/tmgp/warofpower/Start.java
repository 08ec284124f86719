package com.tencent.tmgp.warofpower;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.cocos.CCPush;
import com.cocos.CCPushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity with the launcher intent under Robolectric, takes it through
 * create, start and resume, runs the main looper and prints the log and what shows. With
 * -Dmessage=<custom content>, push is switched on and a push message arrives as the push service
 * sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).create().start().resume().get();
		String message = System.getProperty("message");
		if (message != null) {
			CCPushHelper.setPushSwitchState(true);
			app.sendBroadcast(new Intent(CCPush.ACTION).setPackage(app.getPackageName())
					.putExtra("type", "message").putExtra("msgId", "start-1").putExtra("customContent", message));
		}
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			System.out.println("log " + item.tag + ": " + item.msg);
		int orientation = activity.getRequestedOrientation();
		System.out.println("requested orientation: " + orientation
				+ (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? " (sensor landscape)" : ""));
		System.out.println("keep screen on: "
				+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		System.out.println("host IP: " + AppActivity.getLocalIpAddress());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\""
					+ (dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : "")
					+ (dialog.isShowing() ? " showing" : " closed"));
	}
}
