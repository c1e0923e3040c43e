/*
 * Decides whether the app runs on an emulator by combining independent heuristics: telephony
 * identifiers compared against fixed lists, Build fields, the presence of known device files and
 * sockets, keywords in two /proc files, and a native detector. isEmulator runs them in a fixed
 * order and stops at the first positive result, so later checks run only when all earlier ones are
 * negative. The static block loads the native library only when the device lists the armeabi-v7a
 * ABI among its supported ABIs.
 */
package com.ps.mpay.flutter_anti_reversing_plugin.antiEmulator.emulator;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import sysprops.SystemProperty;

import nativecheck.NativeEmulatorCheck;

public class FindEmulator {

    /**
     * Compared case-insensitively against the line number from TelephonyManager; a match with any
     * entry counts as an emulator.
     */
    private static String[] emulatorPhoneNumbers = new String[]{"15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};
    private static String[] emulatorDeviceIds = new String[]{"000000000000000", "e21833235b6eef10", "012345678912345"};
    private static String[] emulatorSubscriberIds = new String[]{"310260000000000"};
    private static String[] qemuSocketPaths = new String[]{"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static String[] qemuFilePaths = new String[]{"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
    private static String[] genymotionFilePaths = new String[]{"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    private static String[] cpuEmulatorKeywords = new String[]{"goldfish"};

    private static boolean isNativeEmulator() {
        boolean emulator = false;
        try {
            // Any exception from the native detector is printed and treated as no emulator, so
            // this step can never make isEmulator return true through a failure.
            emulator = NativeEmulatorCheck.detect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emulator;
    }

    private static boolean hasEmulatorBuildProps(Context context) {
        String board = Build.BOARD;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // One matching field is enough; compareTo(...) == 0 is exact, case-sensitive equality, so
        // a brand of "Generic" would not match "generic".
        if (board.compareTo("unknown") == 0 || brand.compareTo("generic") == 0 || device.compareTo("generic") == 0 || model.compareTo("sdk") == 0 || product.compareTo("sdk") == 0 || hardware.compareTo("goldfish") == 0) {
            return true;
        }
        return false;
    }

    private static boolean hasGenymotionFiles() {
        for (String pipe : genymotionFilePaths) {
            File qemuFile = new File(pipe);
            if (qemuFile.exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasEmulatorDeviceId(Context context) {
        // Only a SecurityException from the identifier call is caught; in that case the check
        // fails open and returns false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String deviceId = telephonyManager.getDeviceId();
            for (String known_deviceId : emulatorDeviceIds) {
                // The known value is the receiver of equalsIgnoreCase, so a null device id simply
                // never matches instead of throwing.
                if (known_deviceId.equalsIgnoreCase(deviceId)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            logMessage("Unable to request getDeviceId, failing open :" + e.toString());
        }
        return false;
    }

    private static boolean hasEmulatorSubscriberId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Same pattern as the device-id check: a null subscriber id never matches, and a
            // denied permission returns false.
            String subscriberId = telephonyManager.getSubscriberId();
            for (String known_imsi : emulatorSubscriberIds) {
                if (known_imsi.equalsIgnoreCase(subscriberId)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            logMessage("Unable to request getSubscriberId, failing open :" + e.toString());
        }
        return false;
    }

    private static boolean hasEmulatorPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null or unavailable line number never matches any entry, so the check returns
            // false.
            String phoneNumber = telephonyManager.getLine1Number();
            for (String number : emulatorPhoneNumbers) {
                if (number.equalsIgnoreCase(phoneNumber)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            logMessage("Unable to request getLine1Number, failing open :" + e.toString());
        }
        return false;
    }

    private static boolean hasQemuSockets() {
        for (String pipe : qemuSocketPaths) {
            File qemuSocket = new File(pipe);
            if (qemuSocket.exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasGoldfishCpu() {
        // Both files are scanned the same way; a missing or unreadable file is skipped and the
        // next one is tried.
        File[] cpuInfoStoringFiles = new File[2];
        cpuInfoStoringFiles[0] = new File("/proc/tty/drivers");
        cpuInfoStoringFiles[1] = new File("/proc/cpuinfo");
        for (File cpuInfoStoringFile : cpuInfoStoringFiles) {
            if (cpuInfoStoringFile.exists() && cpuInfoStoringFile.canRead()) {
                // Read the first 1024 bytes of the file
                byte[] buffer = new byte[1024];
                try {
                    InputStream inputStream = new FileInputStream(cpuInfoStoringFile);
                    // A single read call may fill fewer than the 1024 bytes, and bytes it does not
                    // fill stay zero.
                    inputStream.read(buffer);
                    inputStream.close();
                } catch (Exception exception) {
                    // If opening or reading fails, the buffer keeps its zeros, so the keyword
                    // search below finds nothing for that file.
                    exception.printStackTrace();
                }
                // Decoded with the platform default charset; trailing zero bytes become NUL
                // characters, which do not affect contains.
                String cpuInfoContentReceived = new String(buffer);
                // Look for emulator keywords in the buffer
                for (String cpuInfoKeyWord : cpuEmulatorKeywords) {
                    if (cpuInfoContentReceived.contains(cpuInfoKeyWord)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasQemuFiles() {
        for (String pipe : qemuFilePaths) {
            File qemuFile = new File(pipe);
            if (qemuFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context mContext) {
        // The || chain stops at the first true, so a device whose Build.BRAND is "generic" returns
        // true without touching the file system or the native detector.
        return hasEmulatorDeviceId(mContext) || hasEmulatorSubscriberId(mContext) || hasEmulatorBuildProps(mContext) || hasEmulatorPhoneNumber(mContext) || hasQemuSockets() || hasGoldfishCpu() || isNativeEmulator() || hasQemuFiles() || hasGenymotionFiles();
    }

    static {
        // Only armeabi-v7a triggers loading; on a device whose supported ABIs are only arm64-v8a,
        // no library is loaded here.
        String[] supportedAbis = Build.SUPPORTED_ABIS;

        for (String abi : supportedAbis) {
            if (abi.equalsIgnoreCase("armeabi-v7a")) {
                System.loadLibrary("anti");
                break;
            }
        }

    }

    public static void logMessage(String msg) {
        // Verbose-level log under a fixed tag; the telephony checks use it to record their
        // fail-open cases.
        Log.v("AntiEmu:FindEmulator", msg);
    }

    private static SystemProperty[] systemProperties = new SystemProperty[]{
            new SystemProperty("init.svc.qemud", null),
            new SystemProperty("init.svc.qemu-props", null),
            new SystemProperty("qemu.hw.mainkeys", null),
            new SystemProperty("qemu.sf.fake_camera", null),
            new SystemProperty("qemu.sf.lcd_density", null),
            new SystemProperty("ro.bootloader", "unknown"),
            new SystemProperty("ro.bootmode", "unknown"),
            new SystemProperty("ro.hardware", "goldfish"),
            new SystemProperty("ro.kernel.android.qemud", null),
            new SystemProperty("ro.kernel.qemu.gles", null),
            new SystemProperty("ro.kernel.qemu", "1"),
            new SystemProperty("ro.product.device", "generic"),
            new SystemProperty("ro.product.model", "sdk"),
            new SystemProperty("ro.product.name", "sdk"),
            new SystemProperty("ro.serialno", null)
    };
    private static int propertyCount = 5;
}
