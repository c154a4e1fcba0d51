package com.prirolia.waochi.lib.devicebridge.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.waochi5th.MainActivity;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	private MainActivity activity;
	private View game;

	@Before
	public void startGame() {
		NativeCalls.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the engine's surface has focus; Robolectric's getCurrentFocus only reports what it is told
		game = activity.getWindow().getDecorView().findFocus();
		shadowOf(activity).setCurrentFocus(game);
	}

	/** The arguments of the game's callback, once the GL thread has also run what followed it. */
	private static Object[] awaitArgs(String name) throws Exception {
		NativeCalls.Call call = NativeCalls.await(name, 5000);
		assertNotNull(name, call);
		final CountDownLatch done = new CountDownLatch(1);
		DeviceBridgeActivity.getActivity().runOnGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return call.args;
	}

	private EditText openText(int tag) {
		assertEquals(0, DeviceBridge.viewInputFormText(tag, "なまえ", "ぽち", 5));
		assertEquals(-1, DeviceBridge.viewInputFormText(tag + 1, "", "", 5));
		shadowOf(Looper.getMainLooper()).idle();
		EditText field = activity.findViewById(R.id.game_input_text_layout_inputtext);
		assertEquals("ぽち", field.getText().toString());
		assertEquals("なまえ", field.getHint().toString());
		field.requestFocus();
		return field;
	}

	@Test
	public void textInputReturnsWhatWasTypedCutToItsLength() throws Exception {
		EditText field = openText(7);
		field.setText("たまごやき丼");
		activity.findViewById(R.id.game_input_text_layout_btn_ok).performClick();
		assertArrayEquals(new Object[]{ false, 7, "たまごやき" }, awaitArgs("viewInputFormTextCallback"));
		assertNull(activity.findViewById(R.id.game_input_text_layout_inputtext));
		assertTrue(game.isFocused());
	}

	@Test
	public void cancelledTextInputReturnsNothing() throws Exception {
		openText(8).setText("ぽちたま");
		activity.findViewById(R.id.game_input_text_layout_btn_cancel).performClick();
		assertArrayEquals(new Object[]{ true, 8, "" }, awaitArgs("viewInputFormTextCallback"));
	}

	@Test
	public void dateInputStartsOnTheGamesDateAndReturnsThePickedOne() throws Exception {
		assertEquals(0, DeviceBridge.viewInputFormDateYmd(3, "2020", "2", "29"));
		assertEquals(-1, DeviceBridge.viewInputFormDateYmd(4, "2020", "1", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		DatePicker picker = activity.findViewById(R.id.game_input_date_ymd_layout_datePicker);
		assertEquals(Arrays.asList(2020, 1, 29), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
		picker.updateDate(2024, 11, 31);
		activity.findViewById(R.id.game_input_date_ymd_layout_btn_ok).performClick();
		assertArrayEquals(new Object[]{ false, 3, "2024", "12", "31" }, awaitArgs("viewInputFormDateYmdCallback"));
		assertNull(activity.findViewById(R.id.game_input_date_ymd_layout_datePicker));
	}

	@Test
	public void cancelledDateInputReportsCancel() throws Exception {
		DeviceBridge.viewInputFormDateYmd(5, "1999", "12", "31");
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.game_input_date_ymd_layout_btn_cancel).performClick();
		assertArrayEquals(new Object[]{ true, 5, "1999", "12", "31" }, awaitArgs("viewInputFormDateYmdCallback"));
	}
}
