package com.prirolia.waochi.lib.devicebridge.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.waochi5th.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game started by Android; the bridge's views are then called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {
	protected MainActivity activity;
	protected View game;

	@Before
	public void startGame() {
		NativeCalls.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the engine's surface has focus; Robolectric's getCurrentFocus only reports what it is told
		game = activity.getWindow().getDecorView().findFocus();
		shadowOf(activity).setCurrentFocus(game);
	}

	/** Runs what was posted to the UI thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game's last call of that name, once the GL thread has also run what followed it. */
	protected static NativeCalls.Call awaitCall(String name) throws Exception {
		NativeCalls.Call call = NativeCalls.await(name, 5000);
		assertNotNull(name, call);
		final CountDownLatch done = new CountDownLatch(1);
		DeviceBridgeActivity.getActivity().runOnGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return call;
	}

	protected static int count(String name) {
		int n = 0;
		for (NativeCalls.Call c : NativeCalls.calls()) {
			if (c.name.equals(name)) {
				n++;
			}
		}
		return n;
	}

	protected File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[]{ 1, 2, 3 });
		}
		return f;
	}
}
