/*
 * Checks, with AppActivity launched under Robolectric, the app info string GlobalFunction returns.
 * It also checks that exitApp ends the process with status 0. For restartApp it checks that the
 * call waits before exiting with 0 and leaves an RTC alarm that starts AppActivity again.
 */
package com.alsalin.cartoonwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.tencent.tmgp.warofpower.AppActivity;
import com.tencent.tmgp.warofpower.Exit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionTest {
	@Test
	public void appInfoExitAndRestart() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertEquals("com.tencent.tmgp.warofpower|1.0|1", GlobalFunction.getAppInfo());
		assertEquals(0, Exit.status(new Runnable() {
			public void run() {
				GlobalFunction.exitApp();
			}
		}));

		// before and after bracket the restart call, so both the wait and the alarm's trigger time
		// can be bounded.
		long before = System.currentTimeMillis();
		assertEquals(0, Exit.status(new Runnable() {
			public void run() {
				GlobalFunction.restartApp(300);
			}
		}));
		long after = System.currentTimeMillis();
		// restartApp(300) is expected to wait at least its 300 ms before exiting.
		assertTrue(after - before >= 300);
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The trigger must fall between 100 ms after the call began and the call's end. For
		// example, with before = 1000 and after = 1310, any trigger from 1100 to 1310 passes.
		assertTrue(alarm.getTriggerAtMs() >= before + 100 && alarm.getTriggerAtMs() <= after);
		assertEquals(AppActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
