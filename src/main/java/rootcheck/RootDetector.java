/*
 * Reports root from Java by checking the build tags first and then each su path in turn, returning
 * at the first hit. isRootedNative gives the native answer.
 */
package rootcheck;

import android.os.Build;

import java.io.File;

/**
 * Root checks: a test-keys build, or an su binary in one of its usual places. The native check
 * (library "anti_debugging-native") probes the same places.
 */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

    public static boolean isRooted() {
        String tags = Build.TAGS;
        // A tags string such as "release-keys,test-keys" matches, because contains looks anywhere
        // in the string. Null tags go straight to the path check.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static native boolean isRootedNative();
}
