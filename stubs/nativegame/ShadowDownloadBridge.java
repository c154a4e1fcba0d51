/* Stand-in for the game's native side of DownloadBridge: records each report (see NativeCalls). */
package nativegame;

import com.prirolia.waochi.lib.devicebridge.http.DownloadBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DownloadBridge.class)
public class ShadowDownloadBridge {
    @Implementation
    protected static void returnCompletedCpp(String uuid) {
        NativeCalls.record("returnCompletedCpp", uuid);
    }

    @Implementation
    protected static void returnErrorCpp(String uuid) {
        NativeCalls.record("returnErrorCpp", uuid);
    }
}
