/*
 * Stand-in for the sign-in platform (not in this repository). It keeps one local login in the
 * app's preferences. A launch intent with the boolean extra "fromHall" set comes from the game
 * hall; one with the string extra "account" carries a login. Login results reach the observer on
 * the main thread.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.msdk.tools.Logger;

public class WGPlatform {
	private static Context context;
	private static LoginObserver observer;

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
		Logger.d("WGPlatform init");
	}

	public static void setObserver(LoginObserver loginObserver) {
		observer = loginObserver;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent != null && intent.getBooleanExtra("fromHall", false);
	}

	/** Takes the login the intent carries, if any, as the local login and reports it. */
	public static void handleCallback(Intent intent) {
		String account = intent == null ? null : intent.getStringExtra("account");
		if (!TextUtils.isEmpty(account)) {
			prefs().edit().putString("account", account).apply();
			report(account);
		}
	}

	/** Reports the kept login, or a failure when none is kept. */
	public static void WGLoginWithLocalInfo() {
		report(prefs().getString("account", null));
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences("msdk", Context.MODE_PRIVATE);
	}

	private static void report(final String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onLoginNotify(account != null, account);
			}
		});
	}

	public static void onRestart() {
		Logger.d("WGPlatform onRestart");
	}

	public static void onResume() {
		Logger.d("WGPlatform onResume");
	}

	public static void onPause() {
		Logger.d("WGPlatform onPause");
	}

	public static void onStop() {
		Logger.d("WGPlatform onStop");
	}

	public static void onDestory(Activity activity) {
		Logger.d("WGPlatform onDestory");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("WGPlatform onActivityResult " + requestCode + " " + resultCode);
	}
}
