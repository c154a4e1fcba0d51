/* Stand-in for the game's native side of WBridge: records appexit (see NativeCalls). */
package nativegame;

import com.prirolia.waochi.waochi5th.WBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WBridge.class)
public class ShadowWBridge {
    @Implementation
    protected static void appexit() {
        NativeCalls.record("appexit");
    }
}
