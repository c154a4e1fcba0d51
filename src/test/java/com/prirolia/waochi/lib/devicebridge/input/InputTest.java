/*
 * Drives the bridge's text and date input forms the way the game calls them, then checks what
 * reaches the game through the callbacks. Each test opens a form with a tag and shows that a
 * second open is refused with -1 while the first is up. It then runs the UI thread with idle,
 * works the form's widgets and waits with awaitCall, whose argument array starts with a cancel
 * flag and the tag.
 */
package com.prirolia.waochi.lib.devicebridge.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.EditText;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.ui.UiTestBase;

import java.util.Arrays;

import org.junit.Test;

public class InputTest extends UiTestBase {
	/**
	 * Opens a text form limited to 5 characters and returns its field with focus; 0 means the form
	 * was accepted, and tag + 1 only has to differ from the open one to show that the refusal is
	 * not tied to the tag.
	 */
	private EditText openText(int tag) {
		assertEquals(0, DeviceBridge.viewInputFormText(tag, "なまえ", "ぽち", 5));
		assertEquals(-1, DeviceBridge.viewInputFormText(tag + 1, "", "", 5));
		// The form is added through posts to the UI thread, so without idle the findViewById below
		// would return null.
		idle();
		EditText field = activity.findViewById(R.id.game_input_text_layout_inputtext);
		assertEquals("ぽち", field.getText().toString());
		assertEquals("なまえ", field.getHint().toString());
		field.requestFocus();
		return field;
	}

	@Test
	public void textInputReturnsWhatWasTypedCutToItsLength() throws Exception {
		EditText field = openText(7);
		// Six characters are typed; with the limit of 5 the callback carries only the first five.
		field.setText("たまごやき丼");
		activity.findViewById(R.id.game_input_text_layout_btn_ok).performClick();
		// The first argument, false, means the form was not cancelled.
		assertArrayEquals(new Object[]{ false, 7, "たまごやき" }, awaitCall("viewInputFormTextCallback").args);
		assertNull(activity.findViewById(R.id.game_input_text_layout_inputtext));
		// Closing the form hands focus back to the game's view.
		assertTrue(game.isFocused());
	}

	@Test
	public void cancelledTextInputReturnsNothing() throws Exception {
		// With no focused view, the form must still open and close when there is nothing to hand
		// focus back to.
		shadowOf(activity).setCurrentFocus(null);	// the game's surface without focus
		openText(8).setText("ぽちたま");
		activity.findViewById(R.id.game_input_text_layout_btn_cancel).performClick();
		// Cancel reports true and an empty string even though text was typed.
		assertArrayEquals(new Object[]{ true, 8, "" }, awaitCall("viewInputFormTextCallback").args);
	}

	@Test
	public void dateInputStartsOnTheGamesDateAndReturnsThePickedOne() throws Exception {
		assertEquals(0, DeviceBridge.viewInputFormDateYmd(3, "2020", "2", "29"));
		assertEquals(-1, DeviceBridge.viewInputFormDateYmd(4, "2020", "1", "1"));
		idle();
		DatePicker picker = activity.findViewById(R.id.game_input_date_ymd_layout_datePicker);
		// DatePicker months count from 0, so the game's month "2" shows as 1, and 2020-02-29 is a
		// valid leap day.
		assertEquals(Arrays.asList(2020, 1, 29), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
		// Month 11 is December; the callback below reports it as "12", so the bridge adds one and
		// passes every field back as a string.
		picker.updateDate(2024, 11, 31);
		activity.findViewById(R.id.game_input_date_ymd_layout_btn_ok).performClick();
		assertArrayEquals(new Object[]{ false, 3, "2024", "12", "31" }, awaitCall("viewInputFormDateYmdCallback").args);
		assertNull(activity.findViewById(R.id.game_input_date_ymd_layout_datePicker));
	}

	@Test
	public void cancelledDateInputReportsCancel() throws Exception {
		DeviceBridge.viewInputFormDateYmd(5, "1999", "12", "31");
		idle();
		activity.findViewById(R.id.game_input_date_ymd_layout_btn_cancel).performClick();
		// Cancel still reports the date the form started on, unchanged.
		assertArrayEquals(new Object[]{ true, 5, "1999", "12", "31" }, awaitCall("viewInputFormDateYmdCallback").args);
	}
}
