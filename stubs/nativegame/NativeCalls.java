/*
 * Stand-in for the game's compiled C++ side: the Robolectric shadows in this package take the Java
 * code's native calls, and each call is kept here, with its arguments, and logged.
 */
package nativegame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    private static final List<Call> sCalls = new ArrayList<Call>();

    static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args);
        sCalls.add(call);
        Log.i("NativeGame", call.toString());
        NativeCalls.class.notifyAll();
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<Call>(sCalls);
    }

    public static synchronized void clear() {
        sCalls.clear();
    }

    /** Waits up to timeoutMs for a call of that name and returns the last one, or null. */
    public static synchronized Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = sCalls.size() - 1; i >= 0; i--) {
                if (sCalls.get(i).name.equals(name)) {
                    return sCalls.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            NativeCalls.class.wait(left);
        }
    }
}
