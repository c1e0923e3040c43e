/*
 * Reports whether a debugger or a rooted device is present. isDebuggerDetected first calls the
 * native JDWPfun from the library loaded in the static block, then returns true if the platform
 * reports an attached debugger or either root check passes.
 */
package com.ps.mpay.flutter_anti_reversing_plugin.antiDebugging;

import android.content.Context;
import android.os.Debug;

import rootcheck.RootDetector;

public class AntiDebuggingDetection {

    private static native void JDWPfun();

    private static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isDebuggerDetected(Context context) {
        JDWPfun();
        return isDebuggerConnected() || hasSuspiciousEnvironment();
    }

    private static boolean hasSuspiciousEnvironment() {
        boolean checkNativeRoot = false;
        try {
            // A failing native root check is logged and counted as not rooted, so the Java check
            // alone decides.
            checkNativeRoot = RootDetector.isRootedNative();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RootDetector.isRooted() || checkNativeRoot;
    }

    static {
        System.loadLibrary("anti_debugging-native");
    }
}
