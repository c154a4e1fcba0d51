/*
 * Calls the static WFIRAnalyticsManager methods, then reads back through reflection what the
 * FirebaseAnalytics instance stored in its private fields. The tests cover the collection flag,
 * user properties including clearing one, screen views, and events whose parameters come as one
 * delimited string.
 */
package com.prirolia.waochi.lib.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirolia.waochi.waochi5th.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WFIRAnalyticsManagerTest {
    /**
     * Separates the fields inside one parameter; R below separates one parameter from the next.
     */
    private static final String C = WFIRUtil.WFIRA_delim_column;
    private static final String R = WFIRUtil.WFIRA_delim_row;
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the analytics stand-in kept in the named field. */
    private Object kept(String field) throws Exception {
        Field f = FirebaseAnalytics.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(FirebaseAnalytics.getInstance(activity));
    }

    @SuppressWarnings("unchecked")
    private Pair<String, Bundle> lastEvent() throws Exception {
        List<Pair<String, Bundle>> events = (List<Pair<String, Bundle>>) kept("mEvents");
        // Takes the most recent event; the list must not be empty.
        return events.get(events.size() - 1);
    }

    @Test
    public void eachCallArrivesWithItsValues() throws Exception {
        WFIRAnalyticsManager.setAnalyticsCollection(false);
        assertFalse((Boolean) kept("mCollectionEnabled"));
        WFIRAnalyticsManager.setUserProperty("rank", "gold");
        assertEquals("gold", ((Map<?, ?>) kept("mUserProperties")).get("rank"));
        // With an empty class, the screen class is reported as the activity's simple name; idle is
        // needed because the screen view is set through the main looper.
        WFIRAnalyticsManager.screenView("title", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("title", kept("mScreenName"));
        assertEquals("MainActivity", kept("mScreenClass"));
        WFIRAnalyticsManager.logEvent("tutorial_begin");
        assertEquals("tutorial_begin", lastEvent().first);
        // An event logged without parameters carries a null Bundle.
        assertNull(lastEvent().second);
    }

    @Test
    public void propNullClearsUserProperty() throws Exception {
        WFIRAnalyticsManager.setUserProperty("team", "red");
        // WFIR_PROP_NULL removes the property instead of storing a value.
        WFIRAnalyticsManager.setUserProperty("team", WFIRAnalyticsManager.WFIR_PROP_NULL);
        assertFalse(((Map<?, ?>) kept("mUserProperties")).containsKey("team"));
    }

    @Test
    public void encodedParamsArriveAsBundle() throws Exception {
        // Each row is name, type, value: the rows typed 2, 7, 5 and 6 come back as int, string,
        // double and boolean, and the row typed 8 is dropped.
        WFIRAnalyticsManager.logEvent("stage_clear", "stage" + C + "2" + C + "5" + R + "boss" + C + "7" + C + "kappa" + R
                + "time" + C + "5" + C + "1.5" + R + "perfect" + C + "6" + C + "true" + R + "skip" + C + "8" + C + "x" + R);
        Bundle params = lastEvent().second;
        assertEquals("stage_clear", lastEvent().first);
        assertEquals(5, params.getInt("stage"));
        assertEquals("kappa", params.getString("boss"));
        assertEquals(1.5, params.getDouble("time"), 0);
        assertTrue(params.getBoolean("perfect"));
        // Four entries confirm that the row typed 8 was left out rather than stored.
        assertEquals(4, params.size());
    }
}
