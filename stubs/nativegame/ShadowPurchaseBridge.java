/* Stand-in for the game's native side of PurchaseBridge: records each callback (see NativeCalls). */
package nativegame;

import com.prirolia.waochi.lib.devicebridge.PurchaseBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchaseBridge.class)
public class ShadowPurchaseBridge {
    @Implementation
    protected static void startKakinKanriYesCallback(int result) {
        NativeCalls.record("startKakinKanriYesCallback", result);
    }
}
