/*
 * Lets the game restart or quit its own process and report its package name and version, always
 * reaching Android through the current activity that Cocos2dxHelper supplies.
 */
package com.alsalin.cartoonwar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.tmgp.warofpower.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GlobalFunction {

	/**
	 * relaunchTime is in milliseconds and is truncated to an int, so 250.9 sleeps 250 ms; the
	 * relaunch, sleep and exit all run on the activity's UI thread.
	 */
	public static void restartApp(float relaunchTime) {
		Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Context context = Cocos2dxHelper.getActivity();
				// schedule the main activity to be relaunched shortly, then exit the process
				PendingIntent intent = PendingIntent.getActivity(context, 954362, new Intent(context, AppActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// RTC counts wall-clock time and the alarm fires 100 ms from now;
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
				// code.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
				
				try {
					Thread.sleep((int)relaunchTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The process ends only after the sleep, and the alarm set above is what brings
				// AppActivity back.
				exitApp();
			}
		});
		

	}

	public static void exitApp() {
		System.exit(0);
	}
	
	public static String getAppInfo() {
		String strInfo = "";
        try {
       	 	Context context = Cocos2dxHelper.getActivity();
            String pkName = context.getPackageName();   //包名
            // The result has the form package|versionName|versionCode, for example pkg|1.2|12; any
            // exception replaces it with "error" followed by the exception message.
            strInfo += pkName + "|" + context.getPackageManager().getPackageInfo(pkName, 0).versionName //版本名
            	+ "|" + context.getPackageManager().getPackageInfo(pkName, 0).versionCode; //版本号
        } catch (Exception e) {
            strInfo = "error" + e.getMessage();
        }
        
        return strInfo;
	}
}
