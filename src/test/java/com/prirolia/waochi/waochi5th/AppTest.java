/*
 * Drives MainActivity's Java side under Robolectric: the back key and its exit dialog, the
 * bridge's market, tablet and inquiry calls, the in-game web browser with its close paths, file
 * pickers and link handling, and the restart screen. Each test gets a fresh HelpDeskServer and
 * activity from setUp. The surface's focus is handed to the shadow, and NativeCalls is cleared so
 * a test sees only its own native calls. idleGL drains work sent to the GL thread by queueing a
 * latch behind it, then idles the main looper for whatever that work posted back.
 */
package com.prirolia.waochi.waochi5th;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apphelpserver.HelpDeskServer;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.waochi5th.nativebridge.webbrowser.WebBrowser;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import nativegame.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Started in setUp and stopped in tearDown, so the next test can bind the same port again.
     */
    private HelpDeskServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = HelpDeskServer.start(HelpDeskServer.DEFAULT_PORT, Paths.get(HelpDeskServer.DEFAULT_FAQ_FILE));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the engine's surface has focus; Robolectric's getCurrentFocus only reports what it is told
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        // Runs start-up work posted to the main looper before NativeCalls is cleared, keeping
        // start-up calls out of each test's record.
        idle();
        NativeCalls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work already sent to the GL thread, then runs what it posted back. */
    private void idleGL() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs its queue in order, so this count-down means all earlier GL work has
        // run; await fails the test after 5 s instead of hanging.
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Fails if key down alone opens a dialog; only the up event may.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyAsksBeforeExitOrGoesToTheGame() throws Exception {
        // Cancel must keep the activity alive; the later NativeCalls check sees only appexit, so
        // cancel sends nothing native.
        back();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("キャンセル", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // reset clears the remembered dialog, so the next lookup sees only one opened by the next
        // press.
        ShadowAlertDialog.reset();
        back();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("終了する", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[appexit[]]", NativeCalls.calls().toString());
        assertTrue(activity.isFinishing());

        ShadowAlertDialog.reset();
        // With this flag off, back opens no dialog and goes to the engine as deviceBackKeyCallback
        // on the GL thread, hence idleGL; the record still holds the earlier appexit because
        // nothing cleared it.
        DeviceBridge.setIsHandleBackKeyForAppExit(false);
        back();
        idleGL();
        assertEquals("[appexit[], deviceBackKeyCallback[]]", NativeCalls.calls().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openEOMarketOpensTheMarketOrSaysItIsMissing() {
        // Robolectric resolves activities by default here, so the call returns true and starts a
        // VIEW intent whose URI carries the package as pkg.
        assertTrue(WBridge.openEOMarket("com.ex.game", ""));
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("eosmartmenu://detail/?pkg=com.ex.game", intent.getDataString());

        // With checkActivities(true), startActivity throws when nothing resolves the intent; the
        // bridge must answer with a toast instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WBridge.openEOMarket("com.ex.game", "");
        idle();
        assertEquals("eoアプリマーケットがインストールされていません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isTabletByScreenSizeInDp() {
        // The same 600 by 960 dp screen counts as a tablet in portrait but not in landscape, so
        // the rule depends on which side is the width.
        RuntimeEnvironment.setQualifiers("w600dp-h960dp");
        assertTrue(WBridge.isTablet());
        RuntimeEnvironment.setQualifiers("w960dp-h600dp");
        assertFalse(WBridge.isTablet());
    }

    @Test
    public void inquiryOpensTheHelpDeskOnceCreated() {
        WBridge.inquiry();
        idle();
        assertEquals(AHFaqItemsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no help desk created, inquiry starts nothing and does not throw.
        MainActivity.appHelp = null;
        WBridge.inquiry();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private WebView showBrowser() {
        // Landscape is set first so the test can see the browser switch to sensor while open and
        // restore landscape on close.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WebBrowser.showBrowser("http://localhost/start");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Found by position: content's second child is the browser layout, whose first child is
        // the bar with the return button and whose second is the WebView.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(1);
        assertEquals("http://localhost/start", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        return web;
    }

    private void assertClosedWith(String url) throws InterruptedException {
        // The close callback reaches the engine through the GL thread, so idleGL must run before
        // NativeCalls.await looks for showBrowserCallback.
        idleGL();
        assertEquals(url, NativeCalls.await("showBrowserCallback", 0).args[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Once closed, content holds only its original child again.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void returnButtonClosesTheBrowserWithTheLastPage() throws Exception {
        WebView web = showBrowser();
        // Calling onPageStarted directly records page2 as the current page, which the return
        // button then reports.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/page2", null);
        ViewGroup bar = (ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0);
        bar.getChildAt(0).performClick();
        assertClosedWith("http://localhost/page2");
    }

    @Test
    public void browserOpenedWithNoFocusedViewStillCloses() throws Exception {
        // Even with a null focus the browser must close; with no page started, the callback gets
        // an empty string.
        shadowOf(activity).setCurrentFocus(null); // the game's surface without focus
        WebView web = showBrowser();
        ((ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0)).getChildAt(0).performClick();
        assertClosedWith("");
    }

    @Test
    public void hideUrlClosesTheBrowser() throws Exception {
        WebView web = showBrowser();
        // The hide URL blanks the WebView and closes the browser, reporting the hide URL itself as
        // the last page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "waochi-app-callback://hideBrowser", null);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertClosedWith("waochi-app-callback://hideBrowser");
    }

    @Test
    public void hideBrowserClosesItAndBlankPagesAreNotReported() throws Exception {
        WebView web = showBrowser();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://localhost/page2", null);
        // about:blank after page2 must not replace the recorded page, so hideBrowser still reports
        // page2.
        client.onPageStarted(web, "about:blank", null);
        WebBrowser.hideBrowser();
        idle();
        assertClosedWith("http://localhost/page2");
    }

    @Test
    public void mailtoLinksGoToTheMailAppOthersLoadInPlace() throws Exception {
        WebView web = showBrowser();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // mailto links are consumed and start SENDTO with the same URI; with no mail app, the
        // repeat call is still consumed without throwing.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:help@example.com", intent.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true); // no mail app
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));

        // Other URLs are consumed too but loaded into the same WebView, starting no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/next"));
        assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileInputGetsThePickedImageOrNull() throws Exception {
        WebView web = showBrowser();
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> callback = got::add;
        // A second chooser request while one is pending answers the first callback with null, so
        // the earlier callback is not left waiting.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        assertEquals(1, got.size());
        assertNull(got.get(0));

        // The picker is a chooser wrapping a GET_CONTENT intent for images; receiveResult replays
        // the result against that chooser's request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, got.get(1));
        // Delivering the result also drops the activity's pending callback.
        assertNull(activity.filePathCallbackLollipop);

        // A cancelled pick still answers the callback, with null, rather than leaving it pending.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    /** The media store's row of image 42, found by its _ID as the document lookup asks; other queries get no row. */
    private static class MediaRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's projection, so the path lands in whichever single column
         * was asked for; a row appears only when the first selection argument is "42", and null
         * args give an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && args[0].equals("42")) {
                cursor.addRow(new Object[]{ "/sdcard/DCIM/42.png" });
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @Test
    public void oldWebViewsFileInputGetsThePickedDocumentsFile() throws Exception {
        // A documents provider with the DocumentsContract interface filter makes the picked URI
        // count as a document URI for the lookup.
        ProviderInfo documents = new ProviderInfo();
        documents.authority = "com.android.providers.media.documents";
        documents.packageName = activity.getPackageName();
        documents.name = "MediaDocuments";
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(documents.packageName, documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Both authorities answer with MediaRows, so the lookup finds the path whichever one it
        // queries.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows());
        ShadowContentResolver.registerProviderInternal(documents.authority, new MediaRows());

        WebView web = showBrowser();
        List<Uri> got = new ArrayList<>();
        ((WebBrowser.ChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(got::add, "image/*");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The document id image:42 yields 42 as the selection argument MediaRows matches; the
        // callback must then get a file URI for that row's path.
        Uri picked = DocumentsContract.buildDocumentUri(documents.authority, "image:42");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/42.png")), got.get(0));
        assertNull(activity.filePathCallbackNormal);
    }

    @Test
    public void restartActivityStartsMainAgain() {
        Intent intent = RestartActivity.createIntent(activity);
        // Only create() runs, so the process kill, the new MAIN start of MainActivity and finish
        // all happen in onCreate.
        Activity restart = Robolectric.buildActivity(RestartActivity.class, intent).create().get();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent started = shadowOf(restart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(restart.isFinishing());
    }
}
