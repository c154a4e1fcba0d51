/* Stand-in for the game's native side of DeviceBridge: records each callback (see NativeCalls). */
package nativegame;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only records its name and arguments, with primitives boxed as Boolean or Integer,
 * and returns; tests read them back through NativeCalls.calls or await.
 */
@Implements(DeviceBridge.class)
public class ShadowDeviceBridge {
    @Implementation
    protected static void viewInputFormTextCallback(boolean success, int ret, String value) {
        NativeCalls.record("viewInputFormTextCallback", success, ret, value);
    }

    @Implementation
    protected static void viewInputFormDateYmdCallback(boolean success, int ret, String year, String month, String day) {
        NativeCalls.record("viewInputFormDateYmdCallback", success, ret, year, month, day);
    }

    @Implementation
    protected static void viewInnerWebViewCallback() {
        NativeCalls.record("viewInnerWebViewCallback");
    }

    @Implementation
    protected static void viewInnerMovieViewCallback() {
        NativeCalls.record("viewInnerMovieViewCallback");
    }

    @Implementation
    protected static void viewInnerMovieViewWithSeekCallback() {
        NativeCalls.record("viewInnerMovieViewWithSeekCallback");
    }

    @Implementation
    protected static void viewMediaFolderCallback(String dir) {
        NativeCalls.record("viewMediaFolderCallback", dir);
    }

    @Implementation
    protected static void deviceBackKeyCallback() {
        NativeCalls.record("deviceBackKeyCallback");
    }

    @Implementation
    protected static void showDialogWithTitleCallback(int ret) {
        NativeCalls.record("showDialogWithTitleCallback", ret);
    }
}
