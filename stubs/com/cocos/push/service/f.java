/* Replacement for the push SDK's network helper (not in this repository): network state and HTTP POSTs. */
package com.cocos.push.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class f {
	public static boolean x(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs body to url, as JSON when contentType is empty. A status other than 2xx is an error
	 * with that code; no answer at all is an error with code -1.
	 */
	public static com.tellerio.push.b.a a(String url, String body, String contentType) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					TextUtils.isEmpty(contentType) ? "application/json; charset=utf-8" : contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			return new com.tellerio.push.b.a(code / 100 == 2 ? null : new com.tellerio.push.b.b(code));
		} catch (IOException e) {
			return new com.tellerio.push.b.a(new com.tellerio.push.b.b(-1));
		}
	}

	public static com.tellerio.push.b.a b(String url, String body, String contentType) {
		return a(url, body, contentType);
	}
}
