/* Stand-in for the game's native side of WebBrowser: records showBrowserCallback (see NativeCalls). */
package nativegame;

import com.prirolia.waochi.waochi5th.nativebridge.webbrowser.WebBrowser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebBrowser.class)
public class ShadowWebBrowser {
    @Implementation
    protected static void showBrowserCallback(String urlPart) {
        NativeCalls.record("showBrowserCallback", urlPart);
    }
}
