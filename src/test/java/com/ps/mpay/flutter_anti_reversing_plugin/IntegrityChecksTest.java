/*
 * Runs the Java integrity checks under Robolectric. A plain build must pass the emulator, debugger
 * and isFridaDetected checks, and the other tests each change one thing to make the matching check
 * fire. The process memory map is also read in every MapsReadMode, and loaded modules are scanned
 * for byte strings.
 */
package com.ps.mpay.flutter_anti_reversing_plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ps.mpay.flutter_anti_reversing_plugin.antiDebugging.AntiDebuggingDetection;
import com.ps.mpay.flutter_anti_reversing_plugin.antiEmulator.emulator.FindEmulator;
import com.ps.mpay.flutter_anti_reversing_plugin.contraMaliciosa.ContraMaliciosa;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import maps.MapsReadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IntegrityChecksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContraMaliciosa contra = new ContraMaliciosa();

    @Test
    public void plainDeviceIsNoEmulatorNotDebuggedAndFridaFree() {
        assertFalse(FindEmulator.isEmulator(context));
        assertFalse(AntiDebuggingDetection.isDebuggerDetected(context));
        assertFalse(contra.isFridaDetected());
    }

    @Test
    public void emulatorBuildIsAnEmulator() {
        // Setting the hardware to goldfish is enough on its own for isEmulator to answer true.
        ShadowBuild.setHardware("goldfish");
        assertTrue(FindEmulator.isEmulator(context));
    }

    @Test
    public void testKeysBuildCountsAsRooted() {
        ShadowBuild.setTags("release-keys,test-keys");
        // isDebuggerDetected is expected to report the test-keys tag as well.
        assertTrue(AntiDebuggingDetection.isDebuggerDetected(context));
    }

    @Test
    public void listenerOnFridaPortIsFrida() throws Exception {
        try (ServerSocket ignored = new ServerSocket(27042, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(contra.isFridaDetected());
        }
    }

    @Test
    public void mapsAreReadInEveryMode() {
        for (MapsReadMode mode : MapsReadMode.values()) {
            // libjvm.so is expected in the running JVM's map and frida-gadget is not, in every
            // mode. The mode name labels any failure.
            assertTrue(mode.name(), contra.containsSignature(Collections.singletonList("libjvm.so"), mode));
            assertFalse(mode.name(), contra.containsSignature(Collections.singletonList("frida-gadget"), mode));
        }
    }

    @Test
    public void moduleScanFindsBytesOfALoadedLibrary() {
        // The exported JNI name of checkFridaByPort is expected in a loaded module's bytes with
        // either flag value, while LIBFRIDA is not.
        String exported = "Java_com_ps_mpay_flutter_1anti_1reversing_1plugin_contraMaliciosa_ContraMaliciosa_checkFridaByPort";
        assertTrue(contra.scanModulesForSignature(exported, false));
        assertTrue(contra.scanModulesForSignature(exported, true));
        assertFalse(contra.scanModulesForSignature("LIBFRIDA", true));
    }
}
