/*
 * Checks the two movie players. viewInnerMovieView plays a given file path directly, but plays a
 * relative path such as movie/none.mp4 from a copy named tmp_movie.mp4 in the temporary directory.
 * viewInnerMovieViewWithSeek adds a seek bar. Each player refuses a second open with -1, and
 * closing it by completion, error or its return button sends its callback and removes its layout.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class MovieTest extends UiTestBase {
	@Test
	public void moviePlaysTheGamesFileAndReportsWhenItEnds() throws Exception {
		// file() writes a three-byte file in the cache directory; the player only receives its
		// path.
		File op = file(activity.getCacheDir(), "op.mp4");
		assertEquals(0, DeviceBridge.viewInnerMovieView(op.getPath(), false));
		assertEquals(-1, DeviceBridge.viewInnerMovieView(op.getPath(), false));
		idle();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.game_movie_layout_movie));
		assertEquals(op.getPath(), video.getVideoPath());
		// START shows that playback was started on the view.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Completion alone ends the movie and sends the callback, without any button press.
		video.getOnCompletionListener().onCompletion(null);
		awaitCall("viewInnerMovieViewCallback");
		assertNull(activity.findViewById(R.id.game_movie_layout_movie));
		assertTrue(op.exists());	// the game's own file is not a temp copy
	}

	@Test
	public void anAssetMovieIsPlayedFromATempCopyRemovedOnceAtTheEnd() throws Exception {
		DeviceBridge.viewInnerMovieView("movie/none.mp4", false);
		idle();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.game_movie_layout_movie));
		// The expected copy lies in the directory that getTemporaryDirectoryPath reports.
		File copy = new File(DeviceBridge.getTemporaryDirectoryPath(), "tmp_movie.mp4");
		assertEquals(copy.getPath(), video.getVideoPath());
		View close = activity.findViewById(R.id.game_movie_layout_btn_return);
		// An error followed by a click on close; the count below shows both together still produce
		// only one callback.
		video.getOnErrorListener().onError(null, 1, 0);
		close.performClick();
		awaitCall("viewInnerMovieViewCallback");
		assertEquals(1, count("viewInnerMovieViewCallback"));
		// The temporary copy is deleted once the movie is closed.
		assertFalse(copy.exists());
	}

	@Test
	public void movieWithSeekSeeksOnlyWhereTheUserDrags() throws Exception {
		File ed = file(activity.getCacheDir(), "ed.mp4");
		assertEquals(0, DeviceBridge.viewInnerMovieViewWithSeek(ed.getPath(), true));
		assertEquals(-1, DeviceBridge.viewInnerMovieViewWithSeek(ed.getPath(), true));
		idle();
		VideoView video = activity.findViewById(R.id.game_movie_ws_layout_movie);
		assertEquals(ed.getPath(), shadowOf(video).getVideoPath());
		// With a duration of 60000 ms, a progress of 25 seeks to 15000 ms, so progress is treated
		// as a percentage of the duration.
		shadowOf(video).setDuration(60000);
		SeekBar bar = activity.findViewById(R.id.game_movie_ws_seekbar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onProgressChanged(bar, 25, true);
		assertEquals(15000, video.getCurrentPosition());
		// A change with fromUser false does not seek, so the position stays at 15000.
		listener.onProgressChanged(bar, 80, false);	// moved by the player, not the user
		assertEquals(15000, video.getCurrentPosition());
		activity.findViewById(R.id.game_movie_ws_layout_btn_return).performClick();
		awaitCall("viewInnerMovieViewWithSeekCallback");
		assertNull(activity.findViewById(R.id.game_movie_ws_seekbar));
	}

	@Test
	public void moviesAndTheWebViewCloseWhenNoViewHadFocus() throws Exception {
		// Three different views are opened together and each is accepted, then each is closed with
		// no focused view to return focus to.
		shadowOf(activity).setCurrentFocus(null);	// the game's surface without focus
		File op = file(activity.getCacheDir(), "op.mp4");
		DeviceBridge.viewInnerMovieView(op.getPath(), false);
		DeviceBridge.viewInnerMovieViewWithSeek(op.getPath(), false);
		DeviceBridge.viewInnerWebView("http://localhost/news.html");
		idle();
		activity.findViewById(R.id.game_movie_layout_btn_return).performClick();
		activity.findViewById(R.id.game_movie_ws_layout_btn_return).performClick();
		activity.findViewById(R.id.game_browser_layout_btn_return).performClick();
		awaitCall("viewInnerMovieViewCallback");
		awaitCall("viewInnerMovieViewWithSeekCallback");
		awaitCall("viewInnerWebViewCallback");
		assertNull(activity.findViewById(R.id.game_movie_layout_movie));
		assertNull(activity.findViewById(R.id.game_movie_ws_layout_movie));
		assertNull(activity.findViewById(R.id.game_browser_layout_webview));
	}
}
