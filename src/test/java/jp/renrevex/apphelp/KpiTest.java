/*
 * Checks what the help-desk SDK does with KPI events it cannot deliver. Events that fail to send
 * wait in the failed-KPI cache and go out, in their original order, with the next event. After an
 * app version change, events are held until a new push token is registered and the install is
 * initialized again. A question sent with no server reachable ends in an error toast.
 */
package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prirolia.waochi.waochi5th.MainActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Requests that fail: the server stand-in is down (nothing on the SDK's port) for a while. */
@RunWith(RobolectricTestRunner.class)
public class KpiTest extends HelpDeskRig {
    /**
     * JUnit runs this after every test, even a failed one, so a server started by one test does
     * not hold the port during the next.
     */
    @After
    public void stopEachServer() {
        stopServer();
    }

    @Test
    public void kpiBatchIsKeptOnFailureAndSentWithTheNextEvent() throws Exception {
        server = startServer(true);
        launch();
        String uuid = uuid();
        // The uuid is read while the first server is still up; once it stops, the "Show FaqItem"
        // event sent next fails.
        server.stop();
        AHFaqItemsActivity faq = inquiry(); // "Show FaqItem" cannot be sent
        await(() -> cache().getFailedKPIFromCache().contains("Show FaqItem"));

        server = startServer(true);
        // The new server has not seen this uuid, so the initialize request is posted by hand with
        // the same uuid and the package name as app_key.
        post("/initialize.json", "uuid=" + uuid + "&app_key=" + main.getPackageName()); // it knows this install again
        questionForm(faq);
        await(() -> server.kpis(uuid).size() == 2);
        // Order matters here: the cached event must arrive before "Show RegisterIssue", the event
        // that opening the question form raises.
        List<Object> sent = server.kpis(uuid).stream().map(k -> k.get("action_name")).collect(Collectors.toList());
        assertEquals(List.of("Show FaqItem", "Show RegisterIssue"), sent);
        // An empty string means the cache was cleared once the batch was accepted.
        assertEquals("", cache().getFailedKPIFromCache());
    }

    /** After an app update the SDK holds its events until it has registered push and initialized again. */
    @Test
    public void appUpdateReinstallsBeforeEventsAreSent() {
        server = startServer(true);
        launch();
        String uuid = uuid(), token = cache().getDeviceTokenFromCache();
        // Raising the installed package's version code to 2 through Robolectric's package manager
        // shadow is what makes the SDK see an app update.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
        AHFaqItemsActivity faq = inquiry();
        assertTrue(cache().getFailedKPIFromCache().contains("Show FaqItem"));
        // Waits until reinstall has finished and the stored app version matches the package again.
        await(() -> cache().getInstalledFromCache() && !Version.hasBeenUpdatedAppVersion(main));
        String newToken = cache().getDeviceTokenFromCache();
        assertNotEquals(token, newToken);
        assertEquals(newToken, server.installation(uuid).get("push_token"));

        questionForm(faq);
        await(() -> server.kpis(uuid).size() == 2);
        assertEquals("Show FaqItem", server.kpis(uuid).get(0).get("action_name"));
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void questionThatCannotBeSentShowsAnError() {
        // No server is started here, unlike launch(), so every request the form makes fails.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHRegisterIssueActivity form = questionForm(inquiry());
        this.<EditText>view(form, "ah_register_issue_activity_edit_body").setText("音が出ません");
        view(form, "ah_register_issue_activity_header_send").performClick();
        await(() -> ShadowToast.showedToast("送信できませんでした。通信環境をご確認ください。"));
    }
}
