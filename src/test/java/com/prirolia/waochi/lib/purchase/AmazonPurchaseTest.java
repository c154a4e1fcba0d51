/*
 * Checks the purchase bridge built on the Amazon in-app purchasing library. Setting up
 * MainActivity registers a PurchasingListener; the tests read it from PurchasingService's static
 * field, feed it responses directly, and then wait for what PurchaseBridge sends to the game
 * through NativeCalls. The tests cover the user id and per-user files folder, the result codes of
 * a buy, the restore list and a failed user-data answer.
 */
package com.prirolia.waochi.lib.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.PurchaseBridge;
import com.prirolia.waochi.waochi5th.MainActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Clearing before setup keeps calls left from an earlier test from answering this test's
        // await.
        NativeCalls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The listener the app registered with the store, for answers the stand-in never gives. */
    private static PurchasingListener store() throws Exception {
        // The private static field that holds the listener the app registered.
        Field f = PurchasingService.class.getDeclaredField("sListener");
        f.setAccessible(true);
        return (PurchasingListener) f.get(null);
    }

    @Test
    public void userIdReachesManagerAndPerUserFolders() {
        // Setup has already fetched the user id, so the manager holds one as soon as the activity
        // is up.
        String userId = activity.getPurchaseManager().getCurrentUserId();
        assertNotNull(userId);
        assertTrue(PurchaseBridge.isInitialized());
        // The game's files folder becomes a subfolder of filesDir named after the user id.
        assertEquals(activity.getFilesDir().getPath() + "/" + userId, DeviceBridge.getFilesDir());
    }

    /** The game's buy, answered by the stand-in or, before it, by storeAnswer; returns what reached the game. */
    private static int buy(String sku, PurchaseResponse.RequestStatus storeAnswer) throws Exception {
        PurchaseBridge.startKakinKanriYes(sku);
        // A given answer goes straight to the listener; otherwise idle lets the service's own
        // response run on the main looper.
        if (storeAnswer != null) {
            store().onPurchaseResponse(new PurchaseResponse(storeAnswer));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first callback argument is the result code the game receives; if nothing arrives
        // within 5000 ms, await gives null and the cast throws.
        return (Integer) NativeCalls.await("startKakinKanriYesCallback", 5000).args[0];
    }

    @Test
    public void buyIsAnsweredUnpaid() throws Exception {
        // Without an injected answer the buy reaches the game as 3.
        assertEquals(3, buy("coin100", null));
    }

    @Test
    public void alreadyOwnedReachesGameAs4() throws Exception {
        assertEquals(4, buy("stage_pack", PurchaseResponse.RequestStatus.ALREADY_PURCHASED));
    }

    @Test
    public void purchaseUpdatesFillRestoreList() throws Exception {
        // A successful update with one receipt for stage_pack and no more pages to fetch.
        store().onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(),
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new UserData("u1"),
                Collections.singletonList(new Receipt("r1", "stage_pack")), false));
        assertArrayEquals(new String[] { "stage_pack" }, PurchaseBridge.getRestoreSkuList());
    }

    @Test
    public void failedUserDataEndsApp() throws Exception {
        store().onUserDataResponse(new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.FAILED, null));
        // A timeout of 0 works because appexit is already recorded by the time the listener call
        // returns.
        assertNotNull(NativeCalls.await("appexit", 0));
        assertTrue(activity.isFinishing());
    }
}
