/*
 * Exercises the help-desk SDK end to end from the game's inquiry button against a local
 * HelpDeskServer. It covers installation and push registration, the FAQ list and detail with their
 * reference and like counts, the question form, the history, the message thread and the unread
 * badge. One server serves the whole class, started with a FAQ file padded to fourteen entries and
 * stopped by the base class. Each test launches MainActivity and waits for the install, then
 * builds each next screen from the intent the previous one started. await polls the main looper
 * until server or UI results arrive.
 */
package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apphelpserver.HelpDeskServer;
import com.prirolia.waochi.waochi5th.MainActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.LongStream;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.PreferenceDao;
import jp.renrevex.apphelp.view.AHFaqItemDetailActivity;
import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import jp.renrevex.apphelp.view.AHMainActivity;
import jp.renrevex.apphelp.view.AHMessagesActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The help desk from the game's inquiry button, against the server stand-in serving the FAQ file. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpTest extends HelpDeskRig {
    /** The FAQ file and eleven more, so that reading them all takes more requests than the client's ten pooled connections. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Trimming then dropping the last character removes the array's closing bracket so entries
        // can be appended; this needs the file to be one JSON array ending in a bracket.
        String faqs = Files.readString(Paths.get(HelpDeskServer.DEFAULT_FAQ_FILE), StandardCharsets.UTF_8).trim();
        StringBuilder more = new StringBuilder(faqs.substring(0, faqs.length() - 1));
        // Ids 4 to 14 add eleven entries; with the file's three that makes the fourteen the list
        // tests wait for.
        for (int id = 4; id <= 14; id++) {
            more.append(",{\"faq_id\": ").append(id).append(", \"question\": \"質問").append(id).append("\", \"answer\": \"回答\"}");
        }
        Path file = Files.createTempFile("faqs", ".json");
        Files.writeString(file, more + "]", StandardCharsets.UTF_8);
        // This overload takes its port from the SDK's API base URL, so the client reaches this
        // server as configured.
        server = startServer(file);
    }

    @Test
    public void installRegistersPushAndInitializesOnce() throws Exception {
        launch();
        String uuid = uuid(), token = cache().getDeviceTokenFromCache();
        Map<String, String> install = server.installation(uuid);
        assertEquals(main.getPackageName(), install.get("app_key"));
        assertEquals(token, install.get("push_token"));
        assertTrue(token.startsWith("local-000000000000:"));
        assertEquals(Version.getVersion(), install.get("sdk_ver"));

        // The second launch must not re-register: UUID, cached token and the server's token stay
        // the same.
        launch(); // the next start: no new registration, no new install
        CountDownLatch installDone = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this count-down means every task queued on
        // it earlier, such as a repeat install, has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(installDone::countDown);
        assertTrue(installDone.await(10, TimeUnit.SECONDS));
        assertEquals(uuid, uuid());
        assertEquals(token, cache().getDeviceTokenFromCache());
        assertEquals(token, server.installation(uuid).get("push_token"));
    }

    @Test
    public void faqListShowsTheServersFaqsAndKeepsThem() {
        launch();
        AHFaqItemsActivity faq = inquiry();
        ListView list = view(faq, "ah_faq_items_activity_list_view");
        // Pumps the main looper until all fourteen entries are in the adapter.
        await(() -> list.getAdapter().getCount() == 14);
        assertEquals("音が出ません", list.getAdapter().getItem(2));
        // The invisible cover layer shows loading ended.
        assertEquals(View.INVISIBLE, view(faq, "ah_faq_items_activity_cover_layer").getVisibility());
        assertEquals(View.GONE, view(faq, "ah_faq_items_activity_footer_history").getVisibility()); // nothing asked yet

        // Read without waiting, so the fourteen rows must come from the cache the first load
        // wrote.
        ListView cached = view(inquiry(), "ah_faq_items_activity_list_view"); // the next opening, before any answer
        assertEquals(14, cached.getAdapter().getCount());
    }

    @Test
    public void faqDetailCountsOneReferenceAndTakesOneLike() {
        launch();
        AHFaqItemsActivity faq = inquiry();
        ListView list = view(faq, "ah_faq_items_activity_list_view");
        await(() -> list.getAdapter().getCount() == 14);
        AHFaqItemDetailActivity detail = openFaq(faq, list, 0);
        assertEquals("問い合わせへの返信はどこで見られますか？", this.<TextView>view(detail, "ah_faq_item_detail_activity_detail_header").getText().toString());
        // Row 0 is FAQ id 1; opening it posts exactly one reference.
        await(() -> server.referenceCount(1) == 1);

        view(detail, "ah_faq_item_detail_activity_like_button").performClick();
        await(() -> server.likeCount(1) == 1);
        assertEquals("ありがとうございました。", this.<TextView>view(detail, "ah_faq_item_detail_activity_like_label").getText().toString());

        // Reopening after the like hides the button and shows the already-rated label.
        AHFaqItemDetailActivity again = openFaq(faq, list, 0);
        assertEquals(View.GONE, view(again, "ah_faq_item_detail_activity_like_button").getVisibility());
        assertEquals("この回答は「役に立った」と評価済みです。", this.<TextView>view(again, "ah_faq_item_detail_activity_like_label").getText().toString());

        // Fourteen reads need more requests than the client's ten pooled connections; each must
        // still reach the server and be counted once.
        for (int row = 1; row < 14; row++) { // every FAQ read: their counts are posted with no handler
            openFaq(faq, list, row);
        }
        await(() -> LongStream.rangeClosed(1, 14).allMatch(id -> server.referenceCount(id) == 1));
        await(() -> server.kpis(uuid()).size() == 17); // list, detail, like, 14 details
        ask("音が出ません"); // the help desk still answers
        // Asking a question leaves FAQ 1's reference and like counts at one.
        assertEquals(1, server.referenceCount(1));
        assertEquals(1, server.likeCount(1));

        shadowOf(again.getApplication()).checkActivities(true); // a link in the answer that no app opens
        WebView answer = view(again, "ah_faq_item_detail_activity_webview");
        // With checkActivities on, starting a link nothing resolves throws inside the app; the
        // client must still consume the URL instead of crashing.
        assertTrue(shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, "nosuchapp://faq/1"));
    }

    private static AHFaqItemDetailActivity openFaq(AHFaqItemsActivity faq, ListView list, int row) {
        // The row view is built only to carry the click; next builds a fresh detail activity from
        // the intent the list started.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(faq, AHFaqItemDetailActivity.class);
    }

    @Test
    public void questionFormSendsNameDeviceAndCustomInfoThenCloses() throws Exception {
        // Level 45 of scale 50 is 90 percent, the batt_level the server must receive.
        battery(45, 50);
        launch();
        LinkedHashMap<String, String> custom = new LinkedHashMap<>();
        custom.put("stage", "12");
        // The quotes check that custom info is sent as escaped JSON, in insertion order.
        custom.put("note", "say \"hi\"");
        MainActivity.appHelp.setCustomInfo(custom);
        AHRegisterIssueActivity form = questionForm(inquiry());
        Button send = view(form, "ah_register_issue_activity_header_send");
        EditText body = view(form, "ah_register_issue_activity_edit_body");
        // Send stays disabled while the body is empty or only spaces, and the saved body and name
        // come back trimmed.
        assertFalse(send.isEnabled());
        body.setText("   ");
        assertFalse(send.isEnabled());
        body.setText(" 音が出ません ");
        assertTrue(send.isEnabled());
        this.<EditText>view(form, "ah_register_issue_activity_edit_name").setText(" Taro ");
        CheckedTextView deviceInfo = view(form, "ah_register_issue_activity_checked");
        // Checking this box is what sends battery, platform and app data with the question.
        deviceInfo.performClick();
        assertTrue(deviceInfo.isChecked());

        send.performClick();
        // Waits for the form to close before reading the toast, the cache and the server.
        await(form::isFinishing);
        assertEquals("お問い合わせを送信しました。", ShadowToast.getTextOfLatestToast());
        assertEquals("Taro", MainActivity.appHelp.getUserName());
        IssueEntity cached = cache().getIssuesFromCache().get(0);
        assertEquals("音が出ません", cached.getMessage());
        // The operator listing is keyed by install UUID; the first entry is this question.
        JSONObject info = operatorIssues().getJSONArray(uuid()).getJSONObject(0).getJSONObject("info");
        assertEquals("Taro", info.getString("app_user_name"));
        assertEquals("{\"stage\":\"12\",\"note\":\"say \\\"hi\\\"\"}", info.getString("custominfo"));
        assertEquals("90", info.getString("batt_level"));
        assertEquals("android", info.getString("platform"));
        assertEquals("おなかめいろ", info.getString("app_name"));
        assertEquals(Version.getVersion(), info.getString("sdk_version"));

        AHRegisterIssueActivity second = questionForm(inquiry()); // the name is known now
        assertEquals(View.GONE, view(second, "ah_register_issue_activity_edit_name").getVisibility());
    }

    /** What the operator sees: every install's questions with what was sent with them. */
    private static JSONObject operatorIssues() throws Exception {
        try (InputStream in = new URL("http://localhost:" + server.port() + "/operator/issues").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** From the FAQ list's history button. */
    private AHMainActivity history() {
        AHFaqItemsActivity faq = inquiry();
        // The history footer is visible only after a question was asked, so callers must ask
        // first.
        assertEquals(View.VISIBLE, view(faq, "ah_faq_items_activity_footer_history").getVisibility());
        view(faq, "ah_faq_items_activity_footer_history").performClick();
        return next(faq, AHMainActivity.class);
    }

    @Test
    public void historyMarksTheAnsweredQuestion() {
        launch();
        // History lists newest first, so row 1 is the first question, the only one answered.
        long first = ask("一つ目");
        ask("二つ目");
        server.answer(uuid(), first, "回答です", 0);
        ListView list = view(history(), "ah_main_activity_list_view");
        await(() -> ((IssueEntity) list.getAdapter().getItem(1)).getUnreadMessageCount() == 1);
        assertEquals("一つ目", ((IssueEntity) list.getAdapter().getItem(1)).getMessage());
        assertEquals(View.VISIBLE, badgeOfRow(list, 1));
        assertEquals(View.GONE, badgeOfRow(list, 0));
        // The unread state is also kept in preferences.
        assertTrue(new PreferenceDao(main).findMessageUnread());
    }

    private static int badgeOfRow(ListView list, int position) {
        // The badge is the row layout's second child; its visibility shows unread messages.
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1).getVisibility();
    }

    @Test
    public void threadFetchesSinceTheLastMessageSendsAndRates() {
        launch();
        long id = ask("音が出ません");
        AHMainActivity history = history();
        ListView issues = view(history, "ah_main_activity_list_view");
        await(() -> issues.getAdapter().getCount() == 1);
        // The thread opens showing one message, the question itself.
        issues.performItemClick(issues.getAdapter().getView(0, null, issues), 0, 0);
        AHMessagesActivity thread = next(history, AHMessagesActivity.class);
        ListView list = view(thread, "ah_messages_activity_list_view");
        await(() -> list.getAdapter().getCount() == 1);

        // The answer arrives after the thread loaded; sending then fetches only messages after the
        // last shown, giving three rows.
        server.answer(uuid(), id, "レビューをお願いします", 1);
        Button send = view(thread, "ah_messages_activity_footer_send");
        EditText message = view(thread, "ah_messages_activity_footer_message");
        assertFalse(send.isEnabled());
        message.setText("ありがとう");
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> list.getAdapter().getCount() == 3); // only the two after the one shown
        // After sending, the field clears and send disables again.
        assertEquals("", message.getText().toString());
        assertFalse(send.isEnabled());
        assertEquals(3, cache().getMessagesFromCache(String.valueOf(id)).size());

        ViewGroup answer = (ViewGroup) list.getAdapter().getView(1, null, list);
        TextView text = answer.findViewById(id(thread, "ah_messages_list_item_admin_text"));
        assertEquals("レビューをお願いします", text.getText().toString());
        ViewGroup bubble = (ViewGroup) text.getParent();
        // The rate button is the bubble's last child; clicking it opens the store page for the
        // package and posts a review-click KPI.
        Button rate = (Button) bubble.getChildAt(bubble.getChildCount() - 1);
        assertEquals("レビューを書く", rate.getText().toString());
        rate.performClick();
        Intent market = shadowOf(thread).getNextStartedActivity();
        assertEquals("market://details?id=" + thread.getPackageName(), market.getDataString());
        await(() -> server.kpis(uuid()).stream().anyMatch(k -> "Click review button".equals(k.get("action_name"))));
    }

    @Test
    public void unreadBadgeShowsAnAnswer() {
        launch();
        long id = ask("音が出ません");
        // The server-side answer shows the badge on the next FAQ list.
        server.answer(uuid(), id, "回答です", 0);
        View badge = view(inquiry(), "ah_faq_items_unread_badge");
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertNotEquals(0, server.unreadCount(uuid()));
    }

    /** The form caches the question it sent before the history answers. */
    @Test
    public void aQuestionJustSentIsCached() {
        // Saved straight into the cache with no server; the save must not return -1 and must read
        // back first.
        IssueEntity sent = new IssueEntity();
        sent.setMessage("音が出ません");
        sent.setStatus(0);
        sent.setIssueId("7");
        assertNotEquals(-1, cache().saveIssueToCache(sent));
        assertEquals("7", cache().getIssuesFromCache().get(0).getIssueId());
    }
}
