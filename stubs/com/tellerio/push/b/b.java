/* Replacement for the push SDK's HTTP error (not in this repository): a() is the HTTP status, or -1 when no answer came. */
package com.tellerio.push.b;

public final class b {
	private final int code;

	public b(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}
