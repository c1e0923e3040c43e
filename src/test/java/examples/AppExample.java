/*
 * Runs the app end to end under Robolectric. It installs the test key store provider and registers
 * the beep with the fake media player, then starts MainActivity. It fetches the public key, signs
 * the text given by the text property (default hello), verifies the signature locally with
 * SHA256withRSA, and plays the beep, printing each reply.
 */
package examples;

import android.util.Base64;

import com.qnb.omanpay.R;
import com.solsaria.qnb.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import keystore.AndroidKeyStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import support.Reply;

/** Starts the app as Android does, then plays the Dart side on MAIN_CHANNEL. -Dtext=... is signed. */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Sends one call on MAIN_CHANNEL, prints the method name with the reply's string form, and
     * returns the reply so the caller can read its value.
     */
    private static Reply send(BinaryMessenger messenger, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send("MAIN_CHANNEL", new MethodCall(method, arguments), reply);
        System.out.println(method + " -> " + reply);
        return reply;
    }

    @Test
    public void run() throws Exception {
        // the device's part: its key store, and a decoder that knows the beep
        AndroidKeyStoreProvider.install();
        // The beep is addressed by its raw resource id under the app's package, which is the same
        // URI its media info is registered for.
        String beep = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.beep;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep), new ShadowMediaPlayer.MediaInfo(200, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        String text = System.getProperty("text", "hello");
        String key = (String) send(dart, "METHOD_GET_PUBLIC_KEY", null).value;
        String signature = (String) send(dart, "METHOD_SIGN_TEXT", text).value;
        Signature verifier = Signature.getInstance("SHA256withRSA");
        // The verifier is built from the key the plug-in returned, so a true result shows that key
        // and signature belong together.
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP))));
        verifier.update(text.getBytes(StandardCharsets.UTF_8));
        System.out.println("signature of \"" + text + "\" verifies with the public key: " + verifier.verify(Base64.decode(signature, Base64.NO_WRAP)));
        send(dart, "playBeep", null);
    }
}
