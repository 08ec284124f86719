/* Stand-in for the sign-in platform's observer: told each login result. */
package com.tencent.msdk.api;

public interface LoginObserver {
	void onLoginNotify(boolean success, String account);
}
