/*
 * Checks the gallery picker. viewMediaFolder starts an ACTION_PICK activity for result, and the
 * test answers it with receiveResult. The bridge resolves the returned content Uri through the
 * content resolver and sends the file path, or "" on cancel or when no path is found, in
 * viewMediaFolderCallback.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;

import nativegame.NativeCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

public class MediaFolderTest extends UiTestBase {
	/** The gallery's answer for a picked image: its file path in the DATA column, or no row. */
	private static class Gallery extends ContentProvider {
		private final boolean hasRow;
		Gallery(boolean hasRow) { this.hasRow = hasRow; }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (hasRow) {
				cursor.addRow(new Object[]{ "/sdcard/DCIM/neko.png" });
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	/**
	 * Opens the picker, shows that a second open is refused while the first is pending, and
	 * returns the started pick so a result can be sent back.
	 */
	private ShadowActivity.IntentForResult openPick() {
		assertEquals(0, DeviceBridge.viewMediaFolder());
		assertEquals(-1, DeviceBridge.viewMediaFolder());
		// The picker is started through a post to the UI thread, so it only shows up after idle.
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		return pick;
	}

	@Test
	public void mediaFolderReportsThePickedImagesPath() throws Exception {
		// Registered under the authority of the Uri returned below, so the resolver's query
		// reaches this provider.
		ShadowContentResolver.registerProviderInternal("gallery.localhost", new Gallery(true));
		ShadowActivity.IntentForResult pick = openPick();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.localhost/images/7")));
		assertEquals("/sdcard/DCIM/neko.png", awaitCall("viewMediaFolderCallback").args[0]);
		assertNull(activity.findViewById(R.id.game_browser_layout_webview));
	}

	@Test
	public void aCancelledPickReportsAnEmptyPath() throws Exception {
		ShadowActivity.IntentForResult pick = openPick();
		// A cancelled pick returns no data intent at all.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", awaitCall("viewMediaFolderCallback").args[0]);
		assertNull(activity.findViewById(R.id.game_browser_layout_webview));
	}

	@Test
	public void aPickWithNoPathReportsAnEmptyPathAndTheFolderOpensAgain() throws Exception {
		ShadowContentResolver.registerProviderInternal("empty.localhost", new Gallery(false));
		// Two ways to find no path: an authority with no registered provider, and a provider whose
		// cursor has no row.
		for (String picked : new String[]{ "content://none.localhost/images/7", "content://empty.localhost/images/7" }) {
			// Clearing lets the second round's openPick and awaitCall see only that round, so the
			// 0 from openPick also shows the folder can be opened again.
			NativeCalls.clear();
			ShadowActivity.IntentForResult pick = openPick();
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			// The picked Uri is the failure message, naming which case failed.
			assertEquals(picked, "", awaitCall("viewMediaFolderCallback").args[0]);
			assertNull(activity.findViewById(R.id.game_browser_layout_webview));
		}
	}
}
