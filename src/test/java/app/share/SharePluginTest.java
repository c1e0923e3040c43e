/*
 * Drives SharePlugin through MAIN_CHANNEL on a Robolectric host activity. It checks the key store
 * calls, screenshot blocking, and the three share methods by the chooser intent each one starts.
 * Each test gets a fresh host with the plug-in added and the key store provider installed. A Reply
 * records whether a call was answered, the value it returned, or that it was not implemented.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Reply;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    /**
     * Prefix of the content URIs the share methods are expected to produce. A cache file named x
     * is expected under "shared/x".
     */
    private static final String AUTHORITY = "content://com.qnb.omanpay.fileprovider.share_files_and_screenshot_widgets/";
    private FlutterFragmentActivity host;

    @Before
    public void attach() throws Exception {
        // Each test gets a new cache folder, while FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is not public, so it is made accessible first. get(null) works because the
        // field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The provider is installed before the activity starts, so the key store calls in these
        // tests find it.
        AndroidKeyStoreProvider.install();
        host = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        host.getFlutterEngine().getPlugins().add(new SharePlugin());
    }

    private Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        host.getFlutterEngine().getDartExecutor().send("MAIN_CHANNEL", new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * Expects name, value pairs, so the count must be even. With an odd count, reading the last
     * value goes past the end of the array.
     */
    private static HashMap<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The share intent inside the chooser that the last call started. */
    private Intent shared() {
        // getNextStartedActivity takes the intent off the queue, so each call to shared uses up
        // one started chooser.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void cacheFile(String name) throws Exception {
        Files.writeString(new File(host.getCacheDir(), name).toPath(), "statement of " + name);
    }

    @Test
    public void platformVersion() {
        assertEquals("Android test plugin" + Build.VERSION.RELEASE, call("GET_PLATFORM_VERSION", null).value);
    }

    @Test
    public void signsWithTheKeyStoreKey() {
        String key = (String) call("METHOD_GET_PUBLIC_KEY", null).value;
        assertFalse(key.isEmpty());
        // The plug-in's answer must equal a direct RsaKeyManager.sign of the same text. Signing
        // therefore has to be deterministic for one key.
        assertEquals(RsaKeyManager.sign("transfer", host), call("METHOD_SIGN_TEXT", "transfer").value);
    }

    @Test
    public void decryptGivesTheEncryptedTextBack() {
        String cipherText = (String) call("METHOD_ENCRYPT_RSA", "PIN 4821").value;
        assertNotEquals("PIN 4821", cipherText);
        assertEquals("PIN 4821", call("METHOD_DECRYPT_RSA", cipherText).value);
        // Text that does not decrypt gives an empty string, not an error.
        assertEquals("", call("METHOD_DECRYPT_RSA", "not a cipher text").value);
    }

    @Test
    public void screenshotPreventionSetsFlagSecure() {
        assertEquals(true, call("METHOD_ENABLE_SCREEN_SHOT_PREVENT", null).value);
        // FLAG_SECURE is one bit of the window flags, so it is masked out and checked for
        // non-zero.
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void sharesOneCacheFileWithSubjectAndText() throws Exception {
        cacheFile("receipt.pdf");
        assertTrue(call("METHOD_SHARE_FILE", args("title", "Receipt", "name", "receipt.pdf", "mimeType", "application/pdf", "text", "Your receipt")).answered);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.parse(AUTHORITY + "shared/receipt.pdf"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Receipt", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Your receipt", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTextIsLeftOut() throws Exception {
        cacheFile("receipt.pdf");
        call("METHOD_SHARE_FILE", args("title", "Receipt", "name", "receipt.pdf", "mimeType", "application/pdf", "text", ""));
        // An empty text leaves EXTRA_TEXT off the intent altogether rather than setting it to an
        // empty string.
        assertFalse(shared().hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fileOutsideTheProviderPathsIsRefused() {
        // A name that climbs out of the cache folder with ".." has no path in the provider. The
        // IllegalArgumentException therefore comes out of send instead of a reply.
        assertThrows(IllegalArgumentException.class, () -> call("METHOD_SHARE_FILE",
                args("title", "Receipt", "name", "../secret.db", "mimeType", "application/pdf", "text", "")));
    }

    @Test
    public void sharesFilesInTheirOrder() throws Exception {
        cacheFile("b.png");
        cacheFile("a.png");
        // The names are out of alphabetical order, so a matching URI list shows that the given
        // order is kept and not sorted.
        Reply reply = call("METHOD_SHARE_FILES", args("title", "Cards", "names", new java.util.ArrayList<>(Arrays.asList("b.png", "a.png")),
                "mimeType", "image/png", "text", "two cards"));
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(AUTHORITY + "shared/b.png"), Uri.parse(AUTHORITY + "shared/a.png")), uris);
        assertEquals("two cards", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(reply.answered);
    }

    @Test
    public void sharesText() {
        assertTrue(call("METHOD_SHARE_TEXT", args("title", "Invite", "text", "Join me", "mimeType", "text/plain")).answered);
        Intent share = shared();
        assertEquals("text/plain", share.getType());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownNameIsNotImplemented() {
        // A method name the plug-in does not handle ends in notImplemented, not in an error.
        assertTrue(call("METHOD_UNKNOWN", null).notImplemented);
    }
}
