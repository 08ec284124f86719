/*
 * Measures free space in megabytes on internal data storage and on external storage, and uses
 * those figures to choose where the game may write files. getWriteablePath prefers internal
 * storage with at least 100 MB free and falls back to external storage with more than 100 MB free.
 * When neither has enough, it shows a dialog whose only button ends the process. deleteFolder
 * removes a file tree recursively.
 */
package com.alsalin.cartoonwar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MemoryInfo {
	public static float getMemorySize() {

		return getDirectorySize(Environment.getDataDirectory().getPath());

	}

	public static boolean isExternalMemoryAvailable() {

		return android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

	}

	@SuppressLint("NewApi")
	public static float getDirectorySize(String directory) {

		float size = 0.0f;
		StatFs statfs = new StatFs(directory);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

			long blockSize = statfs.getBlockSizeLong();
			long availableBlocks = statfs.getAvailableBlocksLong();
			long allSize = availableBlocks * blockSize;
			size = allSize * 1.0f / (1024 * 1024);

		} else {

			long blockSize = statfs.getBlockSize();
			long availableBlocks = statfs.getAvailableBlocks();
			// Both values are widened to long before multiplying, so the byte count does not
			// overflow int.
			long allSize = availableBlocks * blockSize;
			size = allSize * 1.0f / (1024 * 1024);

		}

		return size;

	}

	public static float getSDSize() {

		if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {

			// -1 stands for unmounted external storage, which callers then treat as below their
			// 100 MB limit.
			return -1;

		}

		return getDirectorySize(Environment
				.getExternalStorageDirectory().getPath());

	}

	public static String getSDPath() {

		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断SD卡是否存在

		if (sdCardExist) {

			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

		}

		// Null when external storage is not mounted.
		if (sdDir != null)
			return sdDir.toString();
		else
			return null;

	}

	/**
	 * Back presses and outside taps cannot dismiss the dialog, so its button, which exits with
	 * status 1, is the only way out.
	 */
	public static void showSDSizeLimit() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
				Cocos2dxHelper.getActivity());
		dialog.setMessage("手机内存不足，使用SD卡请准备至少100M以上空间!");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				System.exit(1);

			}
		});

		AlertDialog alert = dialog.create();
		alert.setCancelable(false);
		alert.show();

	}

	/**
	 * The internal path is packName/files/FileDir and the external one is root/sdcardPath. When
	 * neither location has enough room, the dialog is shown and an empty string is returned.
	 */
	public static String getWriteablePath(String packName, String sdcardPath) {

		String writeablePath = "";


		if (MemoryInfo.getMemorySize() >= 100) {

			writeablePath = packName + File.separator
					+ "files/FileDir";

		}

		else {

			// Exactly 100 MB free on external storage counts as too little, while exactly 100 MB
			// free internally is enough.
			if (MemoryInfo.getSDSize() <= 100) {

				showSDSizeLimit();

			}

			else {

				String sdPath = getSDPath();
				writeablePath = sdPath + "/"
						+ sdcardPath;

			}

		}

		return writeablePath;

	}

	/**
	 * Returns false and shows the exit dialog when external storage has 100 MB or less free or is
	 * not mounted.
	 */
	public static boolean checkSDSize() {

		if (MemoryInfo.getSDSize() <= 100) {

			showSDSizeLimit();
			return false;

		} else
			return true;

	}

	/**
	 * With self true, f itself is kept and only its contents are deleted. Children are always
	 * deleted with self false, and the result of each delete is ignored.
	 */
	public static void deleteFolder(File f, boolean self) {
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			File fl[] = f.listFiles();

			if (fl != null && fl.length != 0) {
				for (int i = 0; i < fl.length; i++) {
					deleteFolder(fl[i], false);
				}
				if (!self) {
					f.delete();
				}
			} else if (!self) {
				f.delete();
			}
		}
	}

}
