package com.prirolia.waochi.lib.purchase;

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
import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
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
    private final int[] result = { -1 };
    private final PurchaseListener game = new PurchaseListener() {
        public void purchaseCallback(int r) {
            result[0] = r;
        }
    };

    @Before
    public void start() {
        NativeCalls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The listener the app registered with the store, for answers the stand-in never gives. */
    private static PurchasingListener store() throws Exception {
        Field f = PurchasingService.class.getDeclaredField("sListener");
        f.setAccessible(true);
        return (PurchasingListener) f.get(null);
    }

    @Test
    public void userIdReachesManagerAndPerUserFolders() {
        String userId = activity.getPurchaseManager().getCurrentUserId();
        assertNotNull(userId);
        assertTrue(activity.getPurchaseManager().isInitialized());
        assertEquals(activity.getFilesDir().getPath() + "/" + userId, DeviceBridge.getFilesDir());
    }

    @Test
    public void buyIsAnsweredUnpaid() {
        activity.getPurchaseManager().startKakinKanriYes("coin100", game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, result[0]);
    }

    @Test
    public void alreadyOwnedReachesGameAs4() throws Exception {
        activity.getPurchaseManager().startKakinKanriYes("stage_pack", game);
        store().onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.ALREADY_PURCHASED));
        assertEquals(4, result[0]);
    }

    @Test
    public void purchaseUpdatesFillRestoreList() throws Exception {
        store().onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(),
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new UserData("u1"),
                Collections.singletonList(new Receipt("r1", "stage_pack")), false));
        assertEquals(Collections.singleton("stage_pack"), activity.getPurchaseManager().getRestoreSkuList());
    }

    @Test
    public void failedUserDataEndsApp() throws Exception {
        store().onUserDataResponse(new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.FAILED, null));
        assertNotNull(NativeCalls.await("appexit", 0));
        assertTrue(activity.isFinishing());
    }
}
