/*
 * Checks the bridge's dialogs. showDialogWithTitle shows one dialog at a time with up to three
 * labelled buttons and sends the pressed button's number in showDialogWithTitleCallback.
 * showDialogRenzoku instead accepts every call, queues the dialogs and shows them one after
 * another as each is closed.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;

import nativegame.NativeCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogTest extends UiTestBase {
	@Test
	public void dialogWithTitleReportsThePressedButtonsNumber() throws Exception {
		// Each round opens a new dialog, presses one button and expects its number, so a single
		// loop covers all three buttons.
		int[] buttons = { BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE };
		int[] numbers = { 1, 2, 0 };	// select1, select2, cancel
		for (int i = 0; i < buttons.length; i++) {
			// Clearing the recorded calls keeps awaitCall from finding the previous round's
			// callback.
			NativeCalls.clear();
			assertEquals(0, DeviceBridge.showDialogWithTitle("セーブ", "どうする？", "はい", "あとで", "いいえ"));
			// While the first dialog is open, a second is refused with -1.
			assertEquals(-1, DeviceBridge.showDialogWithTitle("二つ目", "", "OK", "", ""));
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("セーブ", shadowOf(dialog).getTitle());
			assertEquals("どうする？", shadowOf(dialog).getMessage());
			dialog.getButton(buttons[i]).performClick();
			// idle lets the dismissal run before isShowing is checked.
			idle();
			assertFalse(dialog.isShowing());
			assertEquals(numbers[i], awaitCall("showDialogWithTitleCallback").args[0]);
		}
	}

	@Test
	public void onlyLabelledButtonsShowAndBackDoesNotCloseTheDialog() throws Exception {
		DeviceBridge.showDialogWithTitle("お知らせ", "メンテナンスです", "", "", "閉じる");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A button whose label is empty is hidden, so here only the negative button shows.
		assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
		// Back does not dismiss the dialog; only one of its buttons closes it.
		dialog.onBackPressed();
		idle();
		assertTrue(dialog.isShowing());
		dialog.getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, awaitCall("showDialogWithTitleCallback").args[0]);
	}

	@Test
	public void renzokuDialogsQueueAndShowOneAfterAnother() throws Exception {
		// Unlike the titled dialog, a second call also returns 0 because it is queued.
		assertEquals(0, DeviceBridge.showDialogRenzoku("1/2", "アイテムを手に入れた"));
		assertEquals(0, DeviceBridge.showDialogRenzoku("2/2", "レベルが上がった"));
		idle();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1/2", shadowOf(first).getTitle());
		first.getButton(BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// The second title is shown in a new dialog only after the first is closed.
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertEquals("レベルが上がった", shadowOf(second).getMessage());
		second.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(second.isShowing());
		// with the queue emptied, the next one shows at once
		DeviceBridge.showDialogRenzoku("次", "");
		idle();
		AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("次", shadowOf(third).getTitle());
		third.getButton(BUTTON_POSITIVE).performClick();
		idle();
	}
}
