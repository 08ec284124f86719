/*
 * Receives the push service's callbacks by overriding CCPushRecevier, logs each one, and hands its
 * result to native code. It does this by posting a Runnable to the GL thread of the activity that
 * CCPushHelper.init stored. Null tag lists become empty lists and a null account becomes an empty
 * string before they reach native code. When no activity has been stored, every callback is logged
 * and then dropped.
 */
package com.cocos;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CCPushClientReceiver extends CCPushRecevier {
	@Override
	public void onStartPush(Context context, final int retCode) {
		String msg = "onStartPush retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + msg);
		
		// The parameter is final so the anonymous Runnable can capture it; the native call runs
		// later on the GL thread, not on the callback thread.
		onMessage(new Runnable() {
			public void run() {
				nativePushSwitchState(retCode);

			}
		});
	}

	@Override
	public void onStopPush(Context context, final int retCode) {
		String msg = "onStopPush retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + msg);
		
		onMessage(new Runnable() {
			public void run() {
				nativePushSwitchState(retCode);

			}
		});
	}

	@Override
	public void onSetTags(Context context, final int retCode, final List<String> successTags, List<String> failTags) {
		String msg = "onSetTags retCode=" + retCode + "\n sucessTags=" + successTags + "\n failTags=" + failTags;
		Log.d("ClientTestRecevier", "========" + msg);
		
		// The caller's list is captured by reference, not copied, so the native side sees its
		// contents as they are when the Runnable runs.
		final List<String> fail = failTags == null ? new ArrayList<String>() : failTags;
		onMessage(new Runnable() {
			public void run() {
				nativeSetTags(retCode, fail);

			}
		});

	}

	@Override
	public void onDelTags(Context context, final int retCode,
			List<String> successTags, List<String> failTags) {
		String msg = "onDelTags retCode=" + retCode + "\n sucessTags="
				+ successTags + "\n failTags=" + failTags;
		Log.d("ClientTestRecevier", "========" + msg);

		final List<String> fail = failTags == null ? new ArrayList<String>()
				: failTags;
		
		onMessage(new Runnable() {
			public void run() {
				nativeDelTags(retCode, fail);
			}
		});
	}

	@Override
	public void onSetAccount(Context context, final int retCode, String account) {
		String msg = "onSetAccount retCode=" + retCode + " account=" + account;
		Log.d("ClientTestRecevier", "========" + msg);
		
		// Native code receives "" instead of null, the same value that onDelAccount sends.
		final String retAccount = account == null ? "" : account;
		
		onMessage(new Runnable() {
			public void run() {
				nativeSetAccount(retCode, retAccount);
			}
		});
	}
	
	@Override
	public void onDelAccount(Context context, final int retCode) {
		String msg = "onDelAccount retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + msg);
		
		
		// A deleted account is reported through nativeSetAccount with an empty string, so native
		// code sees it as setting an empty account.
		onMessage(new Runnable() {
			public void run() {
				nativeSetAccount(retCode, "");
			}
		});
	}

	@Override
	public void onMessage(Context context, final String customContent) {
		String msg = "onMessage customContent=" + customContent;
		Log.d("ClientTestRecevier", "========" + msg);

		onMessage(new Runnable() {
			public void run() {
				nativeOnMessage(customContent);
			}
		});
	}

	@Override
	public void onLocalTimer(Context context, final String param) {
		String msg = "onLocalTimer param=" + param;
		Log.d("ClientTestRecevier", "========" + msg);
		
		onMessage(new Runnable() {
			public void run() {
				nativeOnLocalTimer(param);
			}
		});

	}
	
	@Override
	public void onReceiveImMessage(Context context, final String sender, final String content) {
		String msg = "onReceiveImMessage param=" + sender + ", content=" + content;
		Log.d("ClientTestRecevier", "========" + msg);
		
		onMessage(new Runnable() {
			public void run() {
				nativeReceiveImMessage(sender, content);
			}
		});
	}
	
	@Override
	public void onSendImMessage(Context context, final String msgId, final int retCode, final String retMsg){
		String msg = "onReceiveImMessage param=" + msgId + ", content=" + retCode;
		Log.d("ClientTestRecevier", "========" + msg);
		
		onMessage(new Runnable() {
			public void run() {
				nativeSendImMessage(msgId, retCode, retMsg);
			}
		});
	}

	// 在GL线程上执行回调
	private void onMessage(Runnable r) {
		// With no activity stored, because init was not called or was given null, the Runnable is
		// dropped rather than queued, so callbacks that arrive before init are lost.
		if (CCPushHelper.mCocos2dxActivity != null)
			CCPushHelper.mCocos2dxActivity.runOnGLThread(r);
	

	}
		
	/**
	 * These are resolved at runtime from the loaded native library; their names and signatures
	 * must match the native implementations.
	 */
	private static native void nativePushSwitchState(int stat);
	private static native void nativeSetTags(int retCode, List<String> failTags);
	private static native void nativeSetAccount(int retCode, String account);
	private static native void nativeDelTags(int retCode, List<String> failTags);
	
	private static native void nativeOnMessage(String customContent);
	private static native void nativeOnLocalTimer(String param);
	private static native void nativeReceiveImMessage(String sender, String content);
	private static native void nativeSendImMessage(String msgId, int retCode, String retMsg);
}
