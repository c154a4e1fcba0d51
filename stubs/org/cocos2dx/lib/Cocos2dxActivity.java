/*
 * Stand-in for the Cocos2d-x engine's Java side (an engine, not rebuilt here): only the members the
 * app calls. Its activity shows one focusable view standing for the game's GL surface and gives it
 * focus, and runOnGLThread runs work in order on one thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();
    protected FrameLayout mFrameLayout;
    protected View mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        mGLSurfaceView.setFocusable(true);
        mGLSurfaceView.setFocusableInTouchMode(true);
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        mGLSurfaceView.requestFocus();
    }

    public void runOnGLThread(final Runnable pRunnable) {
        sGLThread.execute(pRunnable);
    }
}
