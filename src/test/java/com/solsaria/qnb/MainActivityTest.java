/*
 * Starts MainActivity with the test key store provider and calls MAIN_CHANNEL as Dart would. It
 * checks that the public key is stable and verifies the signatures made, that a failing key store
 * gives an empty key, and that playBeep answers true or PLAYBACK_ERROR depending on whether the
 * player knows the sound.
 */
package com.solsaria.qnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.share.RsaKeyManager;
import com.qnb.omanpay.R;
import io.flutter.plugin.common.MethodCall;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import support.Reply;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("MAIN_CHANNEL", new MethodCall(method, arguments), reply);
        return reply;
    }

    @Test
    public void signatureVerifiesWithThePublicKey() throws Exception {
        String key = (String) call("METHOD_GET_PUBLIC_KEY", null).value;
        // Asking twice gives the same key, so the key pair is kept between calls and not made
        // again.
        assertEquals(key, call("METHOD_GET_PUBLIC_KEY", null).value);
        // The key arrives as base64 with no line breaks, holding the X.509 encoding that
        // X509EncodedKeySpec parses.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));

        String signed = (String) call("METHOD_SIGN_TEXT", "pay 12.500 OMR").value;
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update("pay 12.500 OMR".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(signed, Base64.NO_WRAP)));
    }

    @Test
    public void publicKeyIsEmptyWhenTheKeyStoreFails() throws Exception {
        Field instance = RsaKeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        // Clearing the cached instance and removing the provider makes the next key request meet a
        // key store that cannot be found.
        instance.set(null, null);
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        try {
            assertEquals("", call("METHOD_GET_PUBLIC_KEY", null).value);
        } finally {
            // The provider and the saved instance are restored even when the assertion fails,
            // because other tests in the same JVM share them.
            AndroidKeyStoreProvider.install();
            instance.set(null, kept);
        }
    }

    @Test
    public void beepPlaysWhereTheHostKnowsTheSound() {
        // Robolectric's player prepares only sources it has media info for. Registering the beep's
        // resource URI with a duration of 200 and no delay lets playback succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        assertEquals(true, call("playBeep", null).value);
    }

    @Test
    public void beepAnswersPlaybackErrorWhereItCannotPlay() {
        // No media info is registered here, so playback fails and the call answers PLAYBACK_ERROR.
        assertEquals("PLAYBACK_ERROR", call("playBeep", null).errorCode);
    }
}
