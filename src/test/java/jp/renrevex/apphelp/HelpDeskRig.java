package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import apphelpserver.HelpDeskServer;
import com.prirolia.waochi.waochi5th.MainActivity;
import com.prirolia.waochi.waochi5th.WBridge;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the help-desk tests share: the app started as Android starts it, waits, screens by the intents the code builds. */
public abstract class HelpDeskRig {
    protected MainActivity main;
    /** The server stand-in a test class started; stopped after the class. */
    protected static HelpDeskServer server;

    /** The server stand-in on the port the SDK's setting names (apphelp.properties), serving the FAQ file or none. */
    protected static HelpDeskServer startServer(boolean faqs) {
        return startServer(faqs ? Paths.get(HelpDeskServer.DEFAULT_FAQ_FILE) : null);
    }

    protected static HelpDeskServer startServer(java.nio.file.Path faqFile) {
        return HelpDeskServer.start(java.net.URI.create(AppHelpProperties.getApiBaseUrlHttps()).getPort(), faqFile);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The SDK's database helper is one per process; each test has a new app (and data folder), so a new helper. */
    @Before
    public void newDatabaseHelper() throws Exception {
        java.lang.reflect.Field helper = Class.forName("jp.renrevex.apphelp.database.AHDatabaseHelper").getDeclaredField("sSingleton");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (answers come back through it), for at most 30 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static AHCacheManager cache() {
        return new AHCacheManager(RuntimeEnvironment.getApplication());
    }

    /** The app's start: MainActivity creates the help desk and installs it (the version code is saved last). */
    protected MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> cache().getInstalledFromCache() && !Version.hasBeenUpdatedAppVersion(main));
        return main;
    }

    protected String uuid() {
        return cache().getUUIDFromCache();
    }

    /** Starts the screen that from started last, from the intent it built. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The game's inquiry button. */
    protected AHFaqItemsActivity inquiry() {
        WBridge.inquiry();
        return next(main, AHFaqItemsActivity.class);
    }

    /** The question button of the FAQ list. */
    protected static AHRegisterIssueActivity questionForm(AHFaqItemsActivity faq) {
        faq.findViewById(id(faq, "ah_faq_items_activity_footer_feedback")).performClick();
        return next(faq, AHRegisterIssueActivity.class);
    }

    /** Asks a question through the form and returns its issue id once the form has closed. */
    protected long ask(String body) {
        AHRegisterIssueActivity form = questionForm(inquiry());
        this.<EditText>view(form, "ah_register_issue_activity_edit_name").setText("Taro");
        this.<EditText>view(form, "ah_register_issue_activity_edit_body").setText(body);
        view(form, "ah_register_issue_activity_header_send").performClick();
        await(form::isFinishing);
        java.util.List<Long> ids = server.issueIds(uuid());
        return ids.get(ids.size() - 1);
    }

    /** What a phone reports as its battery. */
    protected static void battery(int level, int scale) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    public static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity a, String name) {
        return (V) a.findViewById(id(a, name));
    }
}
