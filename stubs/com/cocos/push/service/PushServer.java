/*
 * Stand-in for the push server's part (the server is not in this repository). It runs in-process:
 * it keeps which account is bound to which device (an app's package here) and relays IM messages.
 */
package com.cocos.push.service;

import android.content.Context;

import com.cocos.CCPush;

import java.util.HashMap;
import java.util.Map;

public class PushServer {
	private static final Map<String, String> devices = new HashMap<String, String>();
	private static int lastId = 0;

	public static synchronized void bind(String account, String device) {
		devices.put(account, device);
	}

	public static synchronized void unbind(String account) {
		devices.remove(account);
	}

	/** Reports the message sent to the sender's device and delivers it to the receiver's. */
	public static synchronized int send(Context from, String sender, String receiver, String content) {
		from.sendBroadcast(CCPush.result(from, "sendIm").putExtra("msgId", "im-" + (++lastId))
				.putExtra("retCode", 0).putExtra("retMsg", "ok"));
		String device = devices.get(receiver);
		if (device != null)
			from.sendBroadcast(CCPush.result(from, "receiveIm").setPackage(device)
					.putExtra("sender", sender).putExtra("content", content));
		return 0;
	}
}
