/*
 * Calls DeviceBridge's static entry points the way the game does and checks their effects on a
 * fully set-up main activity under Robolectric. Calls that change the window, show dialogs or
 * toasts, or start activities are followed by idle(), so work queued on the main looper has run
 * before the asserts; plain queries are checked directly. Each test configures the shadows of the
 * display, package manager, connectivity and activity managers, storage, media player and vibrator
 * to feed the inputs its entry point reads.
 */
package com.prirolia.waochi.lib.devicebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.prirolia.waochi.waochi5th.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/** DeviceBridge's screen, key, other-app and device-fact jobs, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeDeviceTest {
    /**
     * Rebuilt before each test through Robolectric's full setup, so DeviceBridge always acts on a
     * created, started and resumed activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so anything DeviceBridge handed to the
        // UI thread has finished before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int windowFlags() {
        // Read from the window's live layout attributes, where keep-screen-on and full-screen are
        // single bits tested by masking.
        return activity.getWindow().getAttributes().flags;
    }

    private ShadowDisplay display() {
        return shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    @Test
    public void showMessageShowsToast() {
        DeviceBridge.showMessage("セーブしました");
        idle();
        assertEquals("セーブしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indicatorShowsOneProgressDialogUntilHidden() {
        DeviceBridge.enableIndicator();
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ProgressDialog && first.isShowing());
        DeviceBridge.enableIndicator();
        idle();
        // The second enableIndicator creates a new dialog and dismisses the first instead of
        // stacking two, and the dialog that shows cannot be cancelled by the user.
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertFalse(shadowOf(second).isCancelable());
        DeviceBridge.disableIndicator();
        idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void autoSleepTogglesKeepScreenOn() {
        DeviceBridge.disableAutoSleep();
        idle();
        // Disabling auto sleep sets FLAG_KEEP_SCREEN_ON, and enabling it clears that bit again.
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        DeviceBridge.enableAutoSleep();
        idle();
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void statusBarTogglesFullScreen() {
        DeviceBridge.hideStatusBar();
        idle();
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        DeviceBridge.showStatusBar();
        idle();
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void changeOrientationMapsGameValues() {
        // Game value 2 maps to landscape and 3 to portrait; an unmapped value such as 7 still
        // returns 0 but leaves the requested orientation unchanged.
        assertEquals(0, DeviceBridge.changeOrientation(2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        DeviceBridge.changeOrientation(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, DeviceBridge.changeOrientation(7));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void otherAppsAreCheckedAndOpened() {
        PackageManager pm = activity.getPackageManager();
        // Two fake packages are installed: one has an activity reachable through a MAIN and
        // LAUNCHER filter, the other has no activities at all.
        PackageInfo other = new PackageInfo();
        other.packageName = "jp.example.other";
        shadowOf(pm).installPackage(other);
        ComponentName top = new ComponentName("jp.example.other", "jp.example.other.Top");
        shadowOf(pm).addActivityIfNotPresent(top);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(top, launcher);
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "jp.example.service";
        shadowOf(pm).installPackage(noLauncher);

        // openURI joins the package name and the class name starting with a dot into the
        // component, starts it with ACTION_VIEW and passes the third argument as the param extra.
        assertTrue(DeviceBridge.openURI(".Top", "jp.example.other", "stage=3"));
        idle();
        Intent uri = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, uri.getAction());
        assertEquals(top, uri.getComponent());
        assertEquals("stage=3", uri.getStringExtra("param"));

        // openApp resolves the launcher activity, which gives the same component as the URI call
        // above.
        assertTrue(DeviceBridge.openApp("jp.example.other"));
        idle();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(top, app.getComponent());

        // Presence is enough for canOpenURI; isExistApp also needs a launcher entry.
        assertTrue(DeviceBridge.canOpenURI(".Main", "jp.example.service"));
        assertFalse(DeviceBridge.isExistApp("jp.example.service"));
        assertFalse(DeviceBridge.openApp("jp.example.service"));
        assertFalse(DeviceBridge.openURI(".Main", "jp.example.missing", ""));
        idle();
        // Null shows that none of the failed calls started an activity; the intents from the
        // earlier successful calls were already taken off the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceFactsDescribeAppAndDevice() {
        assertEquals("1.0", DeviceBridge.getVersionName());
        assertEquals("com.prirolia.waochi.onakameiro", DeviceBridge.getAppPackageName());
        assertEquals(Build.VERSION.RELEASE, DeviceBridge.getOSVer());
        assertEquals(Build.MODEL, DeviceBridge.getDeviceName());
        String uuid = DeviceBridge.getUUID();
        // The round trip through UUID.fromString proves the value is in canonical form, and a
        // different second value shows nothing is kept between calls.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertNotEquals(uuid, DeviceBridge.getUUID());
        ShadowBuild.setManufacturer("Sony Mobile&Co");
        // A manufacturer name containing a space and an ampersand comes back with the space
        // removed and the ampersand encoded as %26.
        assertEquals("SonyMobile%26Co", DeviceBridge.getPlatform());
        assertFalse(DeviceBridge.isRunOnTV());
    }

    @Test
    public void frameSizesUseRealSizeOnlyInImmersiveFullScreen() {
        // Display size 480 by 800 leaves out system bars and real size 480 by 854 includes them,
        // so the height shows which size each getter picked.
        display().setWidth(480);
        display().setHeight(800);
        display().setRealWidth(480);
        display().setRealHeight(854);
        View decor = activity.getWindow().getDecorView();
        int three = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The three layout and hide-navigation flags alone still give 800; only adding
        // SYSTEM_UI_FLAG_FULLSCREEN switches both getters to the real 854.
        decor.setSystemUiVisibility(three);
        assertEquals("480:800", DeviceBridge.getSurfaceFrameSize());
        assertEquals("480:800", DeviceBridge.getVisibleFrameSize());
        decor.setSystemUiVisibility(three | View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals("480:854", DeviceBridge.getSurfaceFrameSize());
        assertEquals("480:854", DeviceBridge.getVisibleFrameSize());
    }

    @Test
    public void naturalOrientationKeepsFirstRotation() {
        // The natural orientation is read before the rotation changes and stays ROTATION_0
        // afterwards, while the native orientation follows the display to ROTATION_90.
        assertEquals(Surface.ROTATION_0, DeviceBridge.getNaturalOrientation());
        display().setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, DeviceBridge.getDeviceNativeOrientation());
        assertEquals(Surface.ROTATION_0, DeviceBridge.getNaturalOrientation());
    }

    @Test
    public void networkNeedsConnectedActiveNetwork() {
        // Robolectric's default active network is connected; a disconnected Wi-Fi network and a
        // missing active network both give false.
        assertTrue(DeviceBridge.checkNetworkConnect());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(down);
        assertFalse(DeviceBridge.checkNetworkConnect());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DeviceBridge.checkNetworkConnect());
    }

    @Test
    public void storageAndMemoryInMegabytes() {
        // Read-only media does not count as mounted but still yields a size of at least 0; only
        // removed media gives -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(DeviceBridge.isExternalMediaMounted());
        assertTrue(DeviceBridge.getFreeStorageSize() >= 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(DeviceBridge.isExternalMediaMounted());
        assertTrue(DeviceBridge.getFreeStorageSize() >= 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1, DeviceBridge.getFreeStorageSize());

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1610612736 bytes is 1536 × 1048576, so the size is in megabytes; the extra 1024 bytes
        // fall below one megabyte and are dropped.
        info.availMem = 1610612736L + 1024L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(1536, DeviceBridge.getFreeMemorySize());
    }

    @Test
    public void soundTimeVibrateAndMediaScan() throws Exception {
        File sound = new File(activity.getFilesDir(), "bgm.ogg");
        new FileOutputStream(sound).close();
        // The empty file is registered with a duration of 1234 ms so the shadow player can load
        // it, and the create listener collects every player DeviceBridge makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(1234, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertEquals(1234, DeviceBridge.getSoundTime(sound.getPath()));
        assertEquals(-1, DeviceBridge.getSoundTime("sound/none.ogg"));
        // Two players means one per call, including the missing path that returned -1.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {  // each player is released, read or not
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // shortVibrate returns 0 and starts a vibration of 500 ms.
        assertEquals(0, DeviceBridge.shortVibrate());
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(500, vibrator.getMilliseconds());

        // A folder path also returns 0 but is not passed to the scanner; a file path is scanned
        // along with the MIME type it was given.
        assertEquals(0, DeviceBridge.callMediaScan(activity.getFilesDir().getPath(), "image/png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(0, DeviceBridge.callMediaScan(sound.getPath(), "audio/ogg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(sound.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("audio/ogg"));
    }
}
