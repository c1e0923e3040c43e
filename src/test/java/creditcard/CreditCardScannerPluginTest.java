/*
 * Exercises CreditCardScannerPlugin on its channel. scan_card starts the camera screen for a
 * result, passing the options as a ScanOptions extra. The reply stays open until that screen's
 * result comes back through the host activity. The tests cover a card read, a second scan while
 * one is pending, cancelled and empty results, moving to a recreated activity, and having no
 * activity.
 */
package creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nateshmbhat.credit_card_scanner.CardScannerCameraActivity;
import gc.ScanOptions;
import gc.ScanResult;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import support.Reply;

@RunWith(RobolectricTestRunner.class)
public class CreditCardScannerPluginTest {
    private FlutterFragmentActivity host;
    private final CreditCardScannerPlugin plugin = new CreditCardScannerPlugin();
    /**
     * Options sent with every scan. The same map is wrapped in a ScanOptions to compare with the
     * extra that reached the screen.
     */
    private final Map<String, Object> options = new HashMap<>();

    @Before
    public void attach() {
        host = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        host.getFlutterEngine().getPlugins().add(plugin);
        options.put("scanExpiryDate", true);
        options.put("initialScansToDrop", 2);
    }

    private Reply scan(FlutterEngine engine) {
        Reply reply = new Reply();
        engine.getDartExecutor().send("sample_author/credit_card_scanner", new MethodCall("scan_card", options), reply);
        return reply;
    }

    /** The camera screen answers the request that the plug-in started. */
    private void finishScreen(int resultCode, Intent data) {
        // Takes the request the plug-in started off the queue and feeds its intent back with the
        // given result, as the camera screen does when it finishes.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void scanAnswersTheCardThatTheScreenRead() {
        Reply reply = scan(host.getFlutterEngine());
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        // The test pins the request code the plug-in uses, 49193.
        assertEquals(49193, started.requestCode);
        assertEquals(CardScannerCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ScanOptions sent = started.intent.getParcelableExtra("card_scan_options");
        assertEquals(new ScanOptions(options), sent);
        // Nothing is answered yet: the reply waits for the screen to finish.
        assertFalse(reply.answered);

        // The card travels as a Parcelable ScanResult under scan_result, and its toMap is what the
        // reply carries.
        finishScreen(Activity.RESULT_OK, new Intent().putExtra("scan_result", new ScanResult("4111111111111111", "08/29", "SALIM AL HARTHY")));
        Map<?, ?> card = (Map<?, ?>) reply.value;
        assertEquals("4111111111111111", card.get("cardNumber"));
        assertEquals("08/29", card.get("expiryDate"));
        assertEquals("SALIM AL HARTHY", card.get("cardHolderName"));
    }

    @Test
    public void secondScanWhilePendingIsAlreadyActive() {
        scan(host.getFlutterEngine());
        // The first scan is still waiting on the screen, so the second one is refused with
        // ALREADY_ACTIVE.
        assertEquals("ALREADY_ACTIVE", scan(host.getFlutterEngine()).errorCode);
    }

    @Test
    public void cancelAndOkWithoutResultAnswerNullAndFreeTheScanner() {
        Reply cancelled = scan(host.getFlutterEngine());
        // A cancel answers null. Being answered also frees the plug-in, so the next scan starts
        // instead of being refused.
        finishScreen(Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);

        Reply empty = scan(host.getFlutterEngine());
        // RESULT_OK without a scan_result extra is handled like a cancel and also answers null.
        finishScreen(Activity.RESULT_OK, new Intent());
        assertTrue(empty.answered);
        assertNull(empty.value);
    }

    @Test
    public void afterRecreationTheScanRunsOnTheNewActivityUntilItIsGone() {
        FlutterFragmentActivity rotated = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        ActivityPluginBinding binding = new ActivityPluginBinding(rotated);
        // Detaching for a config change and reattaching through the new activity's binding moves
        // the plug-in there. The screen is then started from the rotated activity, and its result
        // arrives through that binding.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(binding);
        Reply reply = scan(host.getFlutterEngine());
        ShadowActivity.IntentForResult started = shadowOf(rotated).getNextStartedActivityForResult();
        binding.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("scan_result", new ScanResult("5500000000000004", "01/30", "MUNA AL RAWAHI")));
        assertEquals("5500000000000004", ((Map<?, ?>) reply.value).get("cardNumber"));

        // A full detach leaves no activity, so a later scan answers no_activity.
        plugin.onDetachedFromActivity();
        assertEquals("no_activity", scan(host.getFlutterEngine()).errorCode);
    }

    @Test
    public void withoutActivityItAnswersNoActivity() {
        // This engine has no activity attached, so the plug-in has nowhere to start the screen
        // from.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new CreditCardScannerPlugin());
        assertEquals("no_activity", scan(engine).errorCode);
    }

    @Test
    public void otherNamesAreNotImplemented() {
        Reply reply = new Reply();
        // A method name other than scan_card answers notImplemented.
        host.getFlutterEngine().getDartExecutor().send("sample_author/credit_card_scanner", new MethodCall("scan_face", null), reply);
        assertTrue(reply.notImplemented);
    }
}
