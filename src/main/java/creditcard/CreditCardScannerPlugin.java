/*
 * Connects a Flutter method channel to a native card-scanning camera activity. Engine attachment
 * creates the channel and stores the application context, and activity attachment stores the
 * foreground activity and registers this object for activity results. A "scan_card" call keeps the
 * caller's Result, launches the scanner, and answers only when onActivityResult sees the matching
 * request code.
 */
package creditcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nateshmbhat.credit_card_scanner.CardScannerCameraActivity;

import gc.ScanOptions;
import gc.ScanResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class CreditCardScannerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  /// The MethodChannel used for communication between Flutter and native Android.
  public static MethodChannel channel;

  /**
   * onActivityResult compares against this code, so results of other launches return false and
   * stay with other listeners.
   */
  private static final int CARD_SCANNER_INTENT_REQUEST_CODE = 49193;

  private Activity activity;
  private Context context;
  /**
   * While non-null, a scan is in flight and new scan calls are refused.
   */
  private MethodChannel.Result pendingResult;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "sample_author/credit_card_scanner");
    channel.setMethodCallHandler(this);
    context = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
    binding.addActivityResultListener(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if ("scan_card".equals(call.method)) {
      String errorCode;
      String errorMessage;
      if (activity == null) {
        errorCode = "no_activity";
        errorMessage = "credit_card_scanner plugin requires a foreground activity.";
      } else if (pendingResult != null) {
        errorCode = "ALREADY_ACTIVE";
        errorMessage = "Scan card is already active";
      } else {
        // Saved before launching so onActivityResult has a result to answer.
        pendingResult = result;
        startScan(call);
        return;
      }
      result.error(errorCode, errorMessage, null);
    } else {
      result.notImplemented();
    }
  }

  void startScan(MethodCall call) {
    // A non-Map argument fails this cast with a ClassCastException.
    ScanOptions scanOptions = new ScanOptions((Map) call.arguments);
    Intent intent = new Intent(context, CardScannerCameraActivity.class);
    intent.putExtra("card_scan_options", scanOptions);
    // The activity is non-null here because onMethodCall checked it before calling.
    activity.startActivityForResult(intent, CARD_SCANNER_INTENT_REQUEST_CODE);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CARD_SCANNER_INTENT_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null && data.hasExtra("scan_result")) {
          ScanResult scanResult = data.getParcelableExtra("scan_result");
          // A missing extra or a cancel both answer null, so the Dart side sees null whenever no
          // card came back.
          pendingResult.success(scanResult.toMap());
        } else {
          pendingResult.success(null);
        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        pendingResult.success(null);
      } else {
        // Other result codes are consumed but leave the pending result open.
        return true;
      }
      // Clearing the pending result lets the next "scan_card" call through.
      pendingResult = null;
      return true;
    }
    return false;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // Stores the new activity and registers the result listener on the new binding.
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    // After this, scan calls get the no_activity error until an activity attaches again.
    activity = null;
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    context = null;
  }

}
