/*
 * Exposes three operations to Dart over the MAIN_CHANNEL method channel, which is registered when
 * the Flutter engine is configured: signing text, returning the public key, and playing a bundled
 * beep. handleMethodCall compares the method name against each known name in separate if
 * statements, and a call with any other name gets no reply.
 */
package com.solsaria.qnb;

import android.media.MediaPlayer;
import android.util.Base64;

import com.qnb.omanpay.R;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.PublicKey;

import app.share.RsaKeyManager;

public class MainActivity extends FlutterFragmentActivity {

  private void setupMethodChannel(FlutterEngine flutterEngine) {
    MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MAIN_CHANNEL");
    channel.setMethodCallHandler(
            (call, result) -> handleMethodCall(call, result)
    );
  }

  private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("METHOD_SIGN_TEXT")) {
      // Needs a non-null argument; its toString form is the text that gets signed.
      String signedData = RsaKeyManager.sign(call.arguments.toString(), this);
      result.success(signedData);
    }
    if (call.method.equals("METHOD_GET_PUBLIC_KEY")) {
      try {
        PublicKey publicKey = RsaKeyManager.getInstance(this).getPublicKey();
        // The encoded key goes back as single-line Base64; a RuntimeException replies with an
        // empty string instead of an error, so Dart must check for empty.
        result.success(Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
      } catch (RuntimeException ex) {
        result.success("");
      }
    }
    if (call.method.equals("playBeep")) {
      playBeep(result);
    }
  }

  private void playBeep(MethodChannel.Result result) {
    try {
      MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
      // The player releases itself when playback ends; success is reported once playback starts,
      // not when it finishes.
      mediaPlayer.setOnCompletionListener(MediaPlayer::release);
      mediaPlayer.start();
      result.success(true);
    } catch (Exception e) {
      result.error("PLAYBACK_ERROR", "Error playing audio", e);
    }
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    setupMethodChannel(flutterEngine);
  }

}
