/*
 * Checks MemoryInfo's storage choices against free sizes faked through Robolectric's StatFs for
 * internal storage and a mounted card. The writable path is expected to be internal storage when
 * it has room, else the card, else an empty string. In that last case a non-cancelable dialog
 * appears, and its positive button exits with status 1. Also checks the card size check, the size
 * of an unmounted card, and recursive folder deletion with or without keeping the root.
 */
package com.alsalin.cartoonwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.tencent.tmgp.warofpower.AppActivity;
import com.tencent.tmgp.warofpower.Exit;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MemoryInfoTest {
	/** 25600 blocks of 4096 bytes are 100 MB. */
	private static final int MB100 = 25600;

	@Before
	public void launch() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * Both volumes get 30000 total blocks and the given free blocks, at 4096 bytes each as the
	 * constant's comment counts them. The card is marked mounted so that it is considered at all.
	 */
	private static void sizes(int internalBlocks, int cardBlocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 30000, 30000, internalBlocks);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 30000, 30000, cardBlocks);
	}

	@Test
	public void writeablePathIsInternalThenCardElseTheLimitDialogThatExitsOne() {
		// Exactly 100 MB free internally is enough, and the path then lies under the package's
		// files folder.
		sizes(MB100, 0);
		assertEquals("pkg/files/FileDir", MemoryInfo.getWriteablePath("pkg", "game"));
		// The card, unlike internal storage, needs more than 100 MB. MB100 + 1 blocks pick it,
		// while exactly MB100 at the next step gives the empty path.
		sizes(MB100 - 1, MB100 + 1);
		assertEquals(Environment.getExternalStorageDirectory() + "/game", MemoryInfo.getWriteablePath("pkg", "game"));
		sizes(MB100 - 1, MB100);
		assertEquals("", MemoryInfo.getWriteablePath("pkg", "game"));

		// The failed choice leaves the limit dialog as the latest one. Its exit runs through the
		// main looper, so the looper is run inside Exit.status to catch the status.
		final AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(limit).getTitle());
		assertFalse(shadowOf(limit).isCancelable());
		assertEquals(1, Exit.status(new Runnable() {
			public void run() {
				limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(limit.getContext().getMainLooper()).idle();
			}
		}));
	}

	@Test
	public void sdSizeChecks() {
		// The same more-than-100 MB rule holds here: MB100 + 1 passes and MB100 fails and shows
		// the dialog.
		sizes(0, MB100 + 1);
		assertTrue(MemoryInfo.checkSDSize());
		sizes(0, MB100);
		assertFalse(MemoryInfo.checkSDSize());
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With the card unmounted its size is expected to be -1.
		assertEquals(-1f, MemoryInfo.getSDSize(), 0f);
	}

	@Test
	public void deleteFolderRemovesTheTreeKeepingItselfOnlyWhenAsked() throws Exception {
		// Builds tree/a/b/c.txt and tree/d.txt so that deletion has to recurse through a nested
		// folder.
		File root = new File(Environment.getDataDirectory(), "tree");
		new File(root, "a/b").mkdirs();
		new File(root, "a/b/c.txt").createNewFile();
		new File(root, "d.txt").createNewFile();
		MemoryInfo.deleteFolder(root, true);
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		// A second call on the already empty root keeps it as well.
		MemoryInfo.deleteFolder(root, true);
		assertTrue(root.isDirectory());

		// mkdirs makes e.txt a folder despite its name. Passing false then removes the root itself
		// too.
		new File(root, "e.txt").mkdirs();
		MemoryInfo.deleteFolder(root, false);
		assertFalse(root.exists());
	}
}
