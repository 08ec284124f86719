package com.tencent.tmgp.warofpower;

import java.security.Permission;

/** Runs a job that ends the process, keeping the process alive, and gives the status it exited with. */
public class Exit {
	public static int status(Runnable job) {
		final int[] status = {Integer.MIN_VALUE};
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			job.run();
		} catch (RuntimeException e) {
			if (status[0] == Integer.MIN_VALUE)
				throw e;
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
