/*
 * Boots MainActivity under Robolectric against a local HelpDeskServer, waits for the help-desk
 * install to settle, prints what came up and asserts the start's results. The server starts first
 * so the SDK's install request reaches it, and the finally block stops it even when an assertion
 * fails. The install finishes off the main thread and reports back through the main looper. So the
 * loop pumps that looper between short sleeps until the cache shows the install is done. Only then
 * are the installation record, the purchase user id and the engine's saved externalDir read.
 */
package com.prirolia.waochi.waochi5th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import apphelpserver.HelpDeskServer;
import java.nio.file.Paths;
import java.util.Map;
import jp.renrevex.apphelp.Version;
import jp.renrevex.apphelp.database.AHCacheManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with the stand-ins (the help-desk server stand-in on the port
 * the SDK's setting names) and prints what came up: {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        HelpDeskServer server = HelpDeskServer.start(HelpDeskServer.DEFAULT_PORT, Paths.get(HelpDeskServer.DEFAULT_FAQ_FILE));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AHCacheManager cache = new AHCacheManager(activity);
            // The install's answer is saved off the main thread; the version code is saved last.
            for (int i = 0; i < 400 && !(cache.getInstalledFromCache() && !Version.hasBeenUpdatedAppVersion(activity)); i++) {
                // Each round runs what the install posted back, then sleeps 50 ms; 400 rounds cap
                // the wait at about 20 s.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // A final idle runs callbacks posted during the last round; a timed-out loop shows up
            // as failing assertions below rather than here.
            shadowOf(Looper.getMainLooper()).idle();
            View focus = activity.getWindow().getCurrentFocus();
            String userId = activity.getPurchaseManager().getCurrentUserId();
            // The server keys installations by the UUID the SDK cached, so this lookup only works
            // after the install above.
            Map<String, String> install = server.installation(cache.getUUIDFromCache());
            String externalDir = activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("externalDir", null);
            System.out.println("activity: " + activity + "\nfocused view: " + focus
                    + "\npurchase user id: " + userId + "\nhelp desk: " + MainActivity.appHelp
                    + ", installed: " + install + "\nexternalDir: " + externalDir);

            // assertSame demands exactly View, not a subclass; a null focus throws a
            // NullPointerException here.
            assertSame(View.class, focus.getClass());
            assertNotNull(userId);
            assertNotNull(MainActivity.appHelp);
            assertTrue(cache.getInstalledFromCache());
            assertEquals(activity.getPackageName(), install.get("app_key"));
            assertEquals(activity.getExternalFilesDir(null).getPath(), externalDir);
        } finally {
            server.stop();
        }
    }
}
