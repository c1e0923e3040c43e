/*
 * Prints what several library pieces do with inputs taken from system properties. It shows the
 * three grid decorations' offsets, the Version chosen for a barcode size, and the emulator,
 * debugger and isFridaDetected checks with an optional loopback listener. It also runs
 * containsSignature in every MapsReadMode and Mutex.Defaults.unlock against a RecordingMutex.
 * Nothing is asserted; every result is only printed.
 */
package examples;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import app.layout.GridSpacing;
import app.layout.GridSpacingWithEdge;
import app.version.Version;
import com.google.zxing.FormatException;
import com.ps.mpay.flutter_anti_reversing_plugin.antiDebugging.AntiDebuggingDetection;
import com.ps.mpay.flutter_anti_reversing_plugin.antiEmulator.emulator.FindEmulator;
import com.ps.mpay.flutter_anti_reversing_plugin.contraMaliciosa.ContraMaliciosa;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import maps.MapsReadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Grid;
import support.RecordingMutex;
import sync.Mutex;

/**
 * The library pieces on a real caller's path. Inputs: -Dcolumns, -Dspacing, -Ditems (grid),
 * -Drows, -Dcols (barcode size), -Dfrida=listen, -Dsig (comma-separated maps signatures).
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesExample {

    private static void printGrid(String name, Activity activity, RecyclerView.ItemDecoration decoration, int columns, int items) {
        int[][] offsets = Grid.offsets(activity, decoration, columns, items);
        StringBuilder line = new StringBuilder(name + " left/right/top/bottom:");
        // Prints the items row by row, starting a new line whenever position % columns is 0. With
        // 3 columns, items 0, 3 and 6 each begin a line.
        for (int position = 0; position < items; position++) {
            int[] o = offsets[position];
            // Each item prints as left/right/top/bottom, the same order as the arrays from
            // Grid.offsets.
            line.append(position % columns == 0 ? "\n  " : "  ").append(o[0]).append('/').append(o[1]).append('/').append(o[2]).append('/').append(o[3]);
        }
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int columns = Integer.getInteger("columns", 3);
        int spacing = Integer.getInteger("spacing", 30);
        int items = Integer.getInteger("items", 7);
        printGrid("GridSpacing", activity, new GridSpacing(columns, spacing), columns, items);
        printGrid("GridSpacingWithEdge without edge", activity, new GridSpacingWithEdge(columns, spacing, false), columns, items);
        printGrid("GridSpacingWithEdge with edge", activity, new GridSpacingWithEdge(columns, spacing, true), columns, items);

        int rows = Integer.getInteger("rows", 10);
        int cols = Integer.getInteger("cols", 10);
        try {
            // An unknown or odd size throws FormatException, which is printed instead of ending
            // the run.
            Version version = Version.forDimensions(rows, cols);
            System.out.println("Version.forDimensions(" + rows + ", " + cols + "): version " + version + ", " + version.getWidth() + "x" + version.getHeight()
                    + ", data region " + version.getDataWidth() + "x" + version.getDataHeight() + ", total codewords " + version.getTotalCodewords());
        } catch (FormatException e) {
            System.out.println("Version.forDimensions(" + rows + ", " + cols + "): " + e.getClass().getName());
        }

        Context context = activity.getApplicationContext();
        ContraMaliciosa contra = new ContraMaliciosa();
        System.out.println("isEmulator: " + FindEmulator.isEmulator(context));
        System.out.println("isDebuggerDetected: " + AntiDebuggingDetection.isDebuggerDetected(context));
        ServerSocket frida = "listen".equals(System.getProperty("frida"))
                ? new ServerSocket(27042, 1, InetAddress.getByName("127.0.0.1")) : null;
        System.out.println("isFridaDetected" + (frida != null ? " (listening on 127.0.0.1:27042)" : "") + ": " + contra.isFridaDetected());
        if (frida != null) {
            frida.close();
        }
        String sig = System.getProperty("sig", "frida-agent");
        for (MapsReadMode mode : MapsReadMode.values()) {
            // sig is split on commas, so "a,b" checks both strings as one list in each mode.
            System.out.println("containsSignature(" + sig + ", " + mode + "): " + contra.containsSignature(Arrays.asList(sig.split(",")), mode));
        }

        RecordingMutex mutex = new RecordingMutex();
        // Two unlocks are made with mask 1 and then mask 0, both without a marker. unlockedBy then
        // shows what the RecordingMutex received from them.
        Mutex.Defaults.unlock(mutex, "owner", 1, null);
        Mutex.Defaults.unlock(mutex, "owner", 0, null);
        System.out.println("Mutex.Defaults.unlock(mutex, \"owner\", mask 1 then mask 0, null) unlocked with: " + mutex.unlockedBy);
        try {
            // A non-null marker is expected to throw UnsupportedOperationException, and its
            // message is printed.
            Mutex.Defaults.unlock(mutex, "owner", 0, "marker");
        } catch (UnsupportedOperationException e) {
            System.out.println("Mutex.Defaults.unlock with a marker: " + e.getMessage());
        }
    }
}
