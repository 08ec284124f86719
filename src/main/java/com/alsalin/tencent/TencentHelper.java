package com.alsalin.tencent;

import com.tencent.msdk.api.LoginObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.pay.PayService;
import com.tencent.tmgp.warofpower.AppActivity;

/**
 * Joins the game's activity to the sign-in platform and the payment service: a login result
 * closes the activity's waiting dialog.
 */
public class TencentHelper implements LoginObserver {
	private static AppActivity activity;

	public TencentHelper(AppActivity activity) {
		TencentHelper.activity = activity;
		WGPlatform.init(activity);
		WGPlatform.setObserver(this);
	}

	@Override
	public void onLoginNotify(boolean success, String account) {
		Logger.d("TencentHelper", success ? "login success, account=" + account : "login failed");
		activity.stopWaiting();
	}

	public static void initPay() {
		PayService.start(activity);
	}

	public static void stopPay() {
		PayService.stop();
	}
}
