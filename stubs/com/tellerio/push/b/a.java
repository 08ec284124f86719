/* Replacement for the push SDK's HTTP result (not in this repository): a() tells success, b() the error. */
package com.tellerio.push.b;

public final class a {
	private final b error;

	public a(b error) {
		this.error = error;
	}

	public boolean a() {
		return error == null;
	}

	public b b() {
		return error;
	}
}
