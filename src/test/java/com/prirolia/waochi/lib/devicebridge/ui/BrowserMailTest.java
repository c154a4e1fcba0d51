/*
 * Exercises the in-app web view and the mail composer. The web view tests open a page, show that
 * only one view may be open, drive the WebViewClient callbacks to check the buttons and link
 * handling, and close with the return button before waiting for viewInnerWebViewCallback. The mail
 * tests read the chooser intent that viewInnerMailView starts from a subject, body, address and an
 * optional file path.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class BrowserMailTest extends UiTestBase {
	@Test
	public void innerWebViewShowsThePageAndReportsWhenClosed() throws Exception {
		// 0 means the view was opened; a second call while it is open returns -1 and loads
		// nothing.
		assertEquals(0, DeviceBridge.viewInnerWebView("http://localhost/news.html"));
		assertEquals(-1, DeviceBridge.viewInnerWebView("http://localhost/other.html"));
		idle();
		WebView web = activity.findViewById(R.id.game_browser_layout_webview);
		assertEquals("http://localhost/news.html", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(R.id.game_browser_layout_btn_return).performClick();
		// awaitCall returns once the close callback has reached the game.
		awaitCall("viewInnerWebViewCallback");
		assertNull(activity.findViewById(R.id.game_browser_layout_webview));
		assertTrue(game.isFocused());
	}

	@Test
	public void linksStayInsideExceptMailAndButtonsFollowTheLoad() throws Exception {
		DeviceBridge.viewInnerWebView("http://localhost/a.html");
		idle();
		WebView web = activity.findViewById(R.id.game_browser_layout_webview);
		ShadowWebView shadow = shadowOf(web);
		View reload = activity.findViewById(R.id.game_browser_layout_btn_reload);
		View stop = activity.findViewById(R.id.game_browser_layout_btn_stop);
		// Stop is enabled while the page loads; onPageFinished swaps it so reload is enabled and
		// stop is disabled.
		assertTrue(stop.isEnabled());
		shadow.getWebViewClient().onPageFinished(web, "http://localhost/a.html");
		assertTrue(reload.isEnabled());
		assertFalse(stop.isEnabled());

		// Returning true means the client handles the link itself: an http link is loaded in the
		// same web view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/b.html"));
		assertEquals("http://localhost/b.html", shadow.getLastLoadedUrl());
		// A mailto link is not loaded as a page but starts an ACTION_SENDTO activity with the link
		// as its data.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@localhost"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@localhost", mail.getDataString());
		// From here startActivity fails when nothing can handle the intent; the link is still
		// reported as handled and no exception reaches the test.
		shadowOf(activity.getApplication()).checkActivities(true);	// no mail app
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@localhost"));

		activity.findViewById(R.id.game_browser_layout_btn_return).performClick();
		awaitCall("viewInnerWebViewCallback");
	}

	@Test
	public void mailOpensAChooserWithTheGamesFieldsInPlace() {
		// With an empty file path the mail is a SENDTO whose data is "mailto:" plus the address,
		// with subject and body as extras, wrapped in a chooser.
		assertEquals(0, DeviceBridge.viewInnerMailView("件名", "本文", "support@localhost", ""));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@localhost", mail.getDataString());
		assertEquals("件名", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("本文", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailWithAFileAttachesItThroughTheFileProvider() throws Exception {
		// file() writes a three-byte file; only its path is passed on.
		String shot = file(activity.getFilesDir(), "shot.png").getPath();
		assertEquals(0, DeviceBridge.viewInnerMailView("スクショ", "見て", "friend@localhost", shot));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		// With a file the action becomes ACTION_SEND, the address moves into the EXTRA_EMAIL array
		// and the type follows the .png name.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{ "friend@localhost" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("スクショ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("image/png", mail.getType());
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		// The file is shared through a content Uri whose authority is the package name plus
		// ".fileprovider".
		assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
		assertTrue(stream.getPath().endsWith("/shot.png"));
	}
}
