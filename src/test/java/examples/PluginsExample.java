/*
 * Drives both plug-ins through their channels in Robolectric with no Dart running: a
 * FlutterFragmentActivity host gets SharePlugin and CreditCardScannerPlugin on its engine, and
 * each call Dart would make goes through send. The MAIN_CHANNEL calls cover keys, signing, an RSA
 * round trip, screenshot prevention and three shares, and each share is followed by printChooser.
 * Two scan_card calls then play the scanner screen's result back to the host, once with a card and
 * once cancelled.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import app.share.SharePlugin;
import com.nateshmbhat.credit_card_scanner.CardScannerCameraActivity;
import creditcard.CreditCardScannerPlugin;
import gc.ScanOptions;
import gc.ScanResult;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import keystore.AndroidKeyStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import support.Reply;

/**
 * A plain host activity with both plug-ins attached, then the Dart side's calls. Inputs: -Dfiles
 * (names written to the cache folder), -Dtitle, -Dtext, -Dsecret (encrypted then decrypted),
 * -Doptions (key=value,... for scan_card) and -Dcard (number,expiry,holder).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    private FlutterFragmentActivity host;

    /**
     * Calls the channel's handler synchronously through the engine's DartExecutor. A handler that
     * answers later fills this same Reply at that time, which is why the scan replies are printed
     * again once their results arrive.
     */
    private Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        DartExecutor dart = host.getFlutterEngine().getDartExecutor();
        dart.send(channel, new MethodCall(method, arguments), reply);
        System.out.println(method + " -> " + reply);
        return reply;
    }

    /**
     * Consumes the next started activity, which must exist, so it must follow exactly one share
     * call that started one; the share intent itself sits in the chooser's EXTRA_INTENT.
     */
    private void printChooser() {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Object streams = share.getExtras().get(Intent.EXTRA_STREAM);
        System.out.println("  started " + chooser.getAction() + " over " + share.getAction() + " type=" + share.getType()
                + " streams=" + streams + " subject=" + share.getStringExtra(Intent.EXTRA_SUBJECT)
                + " text=" + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Arguments alternate key and value, so map("a", 1, "b", 2) gives {a=1, b=2}; an odd count or
     * a non-String key throws, and a repeated key keeps its last value.
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void run() throws Exception {
        // Must come before the key calls; it adds the provider only once per JVM, so reruns don't
        // fail.
        AndroidKeyStoreProvider.install();
        // setup runs onCreate, where the stub engine is made and attached to this activity, so the
        // plug-ins added next reach the activity at once.
        host = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        host.getFlutterEngine().getPlugins().add(new SharePlugin());
        host.getFlutterEngine().getPlugins().add(new CreditCardScannerPlugin());

        ArrayList<String> files = new ArrayList<>(Arrays.asList(System.getProperty("files", "statement.pdf,receipt.pdf").split(",")));
        for (String name : files) {
            Files.writeString(new File(host.getCacheDir(), name).toPath(), "content of " + name);
        }
        String title = System.getProperty("title", "Share");
        String text = System.getProperty("text", "From OmanPay");

        send("MAIN_CHANNEL", "GET_PLATFORM_VERSION", null);
        send("MAIN_CHANNEL", "METHOD_GET_PUBLIC_KEY", null);
        send("MAIN_CHANNEL", "METHOD_SIGN_TEXT", text);
        String secret = System.getProperty("secret", "PIN 1234");
        // The encrypt reply's value goes to decrypt unchanged; if encrypt errs, that value is null
        // and the check below prints false.
        Object cipherText = send("MAIN_CHANNEL", "METHOD_ENCRYPT_RSA", secret).value;
        Object decrypted = send("MAIN_CHANNEL", "METHOD_DECRYPT_RSA", cipherText).value;
        System.out.println("  decrypted equals \"" + secret + "\": " + secret.equals(decrypted));
        send("MAIN_CHANNEL", "METHOD_ENABLE_SCREEN_SHOT_PREVENT", null);
        System.out.println("  FLAG_SECURE set: " + ((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0));
        send("MAIN_CHANNEL", "METHOD_SHARE_FILE", map("title", title, "name", files.get(0), "mimeType", "application/pdf", "text", text));
        printChooser();
        send("MAIN_CHANNEL", "METHOD_SHARE_FILES", map("title", title, "names", files, "mimeType", "*/*", "text", text));
        printChooser();
        send("MAIN_CHANNEL", "METHOD_SHARE_TEXT", map("title", title, "text", text, "mimeType", "text/plain"));
        printChooser();
        send("MAIN_CHANNEL", "METHOD_UNKNOWN", null);

        HashMap<String, Object> options = new HashMap<>();
        for (String pair : System.getProperty("options", "scanExpiryDate=true,scanCardHolderName=true,initialScansToDrop=1").split(",")) {
            String[] kv = pair.split("=", 2);
            // The pair splits at its first '=', so a value may hold '=', but a pair without one
            // throws on kv[1]. "1" becomes Integer 1 and "true" becomes Boolean.TRUE; a number too
            // large for int throws NumberFormatException, and anything else stays a String.
            options.put(kv[0], kv[1].matches("true|false") ? (Object) Boolean.valueOf(kv[1]) : kv[1].matches("-?\\d+") ? (Object) Integer.valueOf(kv[1]) : kv[1]);
        }
        // The parts are number, expiry and holder; a comma in the holder, or fewer than three
        // parts, breaks the ScanResult built below.
        String[] card = System.getProperty("card", "4111111111111111,12/28,AHMED AL BALUSHI").split(",");

        Reply scanned = send("sample_author/credit_card_scanner", "scan_card", options);
        // This throws if scan_card started no activity for result; the result delivered below is
        // matched to this intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        System.out.println("  started " + started.intent.getComponent().getClassName() + " for request " + started.requestCode);
        // the camera screen opens with its options, reads the card and returns it
        CardScannerCameraActivity screen = Robolectric.buildActivity(CardScannerCameraActivity.class, started.intent).setup().get();
        ScanOptions opened = screen.getIntent().getParcelableExtra("card_scan_options");
        System.out.println("  the screen opened with options " + opened.getOptions());
        screen.setResult(Activity.RESULT_OK, new Intent().putExtra("scan_result", new ScanResult(card[0], card[1], card[2])));
        screen.finish();
        // Delivers the screen's result code and intent to the host's onActivityResult, which the
        // stub engine passes to the plug-ins' result listeners, so the pending scan reply can be
        // answered.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        System.out.println("  Dart receives " + scanned);

        Reply cancelled = send("sample_author/credit_card_scanner", "scan_card", options);
        // The second scan ends cancelled, with no data intent.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        System.out.println("  cancelled scan: Dart receives " + cancelled);
    }
}
