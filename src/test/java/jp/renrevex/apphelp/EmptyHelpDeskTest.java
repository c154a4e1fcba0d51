/*
 * Runs the help desk against a server with no FAQ file: the FAQ list finishes itself and starts
 * the question history, which shows its empty view, and the cache records that the web has no
 * FAQs.
 */
package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import jp.renrevex.apphelp.view.AHMainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server with no FAQs: the inquiry button goes on to the question history. */
@RunWith(RobolectricTestRunner.class)
public class EmptyHelpDeskTest extends HelpDeskRig {
    @BeforeClass
    public static void startServer() {
        // false serves no FAQ file; the port still comes from the SDK's setting.
        server = startServer(false);
    }

    @Test
    public void noFaqsSendsTheInquiryOnToTheHistory() {
        launch();
        AHFaqItemsActivity faq = inquiry();
        await(faq::isFinishing);
        AHMainActivity history = next(faq, AHMainActivity.class);
        assertEquals(View.VISIBLE, view(history, "ah_main_activity_list_empty").getVisibility());
        assertFalse(cache().isAnyFaqOnTheWeb());
    }
}
