/*
 * Looks for signs of Frida in the current process through three checks combined in
 * isFridaDetected: a native probe of a fixed port, a native module scan for two signatures, and a
 * text search of /proc/self/maps. containsSignature reads the maps in Java or through the native
 * reader, with or without the customized flag, and returns true if any given string occurs.
 */
package com.ps.mpay.flutter_anti_reversing_plugin.contraMaliciosa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maps.MapsReadMode;

public class ContraMaliciosa {

    public boolean containsSignature(List<String> signatures, MapsReadMode maps) {
        String content = "";
        switch (maps) {
            case JVM:
                content = readProcMaps();
                break;
            case ORIG_SYSCALL:
                content = nativeReadProcMaps(false);
                break;
            case CUSTOMIZED_SYSCALL:
                content = nativeReadProcMaps(true);
                break;
            default:
                break;
        }

        // An unrecognized mode, a failed read returning null, or an empty maps file all yield
        // false.
        if (content == null || content.isEmpty())
            return false;

        for (String sig : signatures) {
            if (content.contains(sig))
                return true;
        }
        return false;
    }

    private String readProcMaps() {
        try {
            File file = new File("/proc/self/maps");
            FileInputStream is = new FileInputStream(file);
            // /proc files report a length of 0, so the stream is read to its end.
            byte[] buffer = is.readAllBytes();
            is.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }
    public native boolean scanModulesForSignature(String signature, boolean customized);

    private boolean scanFridaModules() {
        // Define the Frida-related signatures to scan for
        List<String> fridaSignatures = new ArrayList<>(Arrays.asList("frida:rpc", "LIBFRIDA"));

        boolean result = false;
        // The loop does not stop early: every signature is scanned even after a hit, and the
        // result is true if any scan matched.
        for (String signature : fridaSignatures) {
            if (scanModulesForSignature(signature, false)) {
                result = true;
            }
        }
        return result;
    }

    public native boolean checkFridaByPort(int frida_port);

    private boolean isFridaPortOpen() {
        return checkFridaByPort(27042);
    }

    private boolean hasFridaAgentFiles() {
        // Frida library names to look for in the process memory maps
        List<String> fridaFiles = new ArrayList<>(Arrays.asList(
                "frida-agent", // Frida agent shared object file
                "frida-gadget"  // Frida gadget shared object file
        ));

        return containsSignature(fridaFiles, MapsReadMode.JVM);
    }

    public boolean isFridaDetected() {
        // The port probe runs first; the maps search runs only when both native checks report
        // nothing.
        return isFridaPortOpen() || scanFridaModules()
                || hasFridaAgentFiles();
    }

    private native String nativeReadProcMaps(boolean customized);

    static {
        System.loadLibrary("antifrida");
    }
}
