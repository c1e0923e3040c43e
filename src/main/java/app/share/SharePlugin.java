/*
 * Flutter plugin that answers calls on the MAIN_CHANNEL method channel. It can sign, encrypt or
 * decrypt through RsaKeyManager, return the public key, set a secure window flag, or open the
 * Android share chooser for cached files or for text. The context and activity fields are set only
 * when an activity attaches, so every branch that uses them needs that to happen first.
 * onDetachedFromActivity clears activity but leaves context pointing at the last activity.
 */
package app.share;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Appended to the package name to form the FileProvider authority; getUriForFile throws
     * IllegalArgumentException unless a provider with that authority is declared and its paths
     * cover the cache file.
     */
    private final String fileProviderSuffix = ".fileprovider.share_files_and_screenshot_widgets";
    private MethodChannel channel;
    Context context;
    private Activity activity;

    /**
     * Expects a map with title, name, mimeType and text; name is a file the caller has already
     * placed in the cache directory, and text must be non-null because isEmpty is called on it.
     */
    private void shareFile(Object arguments) {
        HashMap<String, Object> myMap = (HashMap<String, Object>) arguments;

        String title = (String) myMap.get("title");
        String name = (String) myMap.get("name");
        String mimeType = (String) myMap.get("mimeType");
        String text = (String) myMap.get("text");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(FLAG_ACTIVITY_NEW_TASK);

        share.setType(mimeType);

        File tempFile = new File(context.getCacheDir(), name);

        String fileProviderPath = context.getPackageName() + fileProviderSuffix;

        Uri uri = FileProvider.getUriForFile(context, fileProviderPath, tempFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.putExtra(Intent.EXTRA_SUBJECT, title);

        if (!text.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }

        Intent chooserIntent = Intent.createChooser(share, title);

        // Each package that the PackageManager resolves for the chooser intent is given read and
        // write access to the file's content URI.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY    );
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK lets startActivity work even when context is not an Activity.
        chooserIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);

    }

    /**
     * Takes the same map as shareFile but with a names list; each name becomes a content URI for
     * that cache file, and all of them are sent together with ACTION_SEND_MULTIPLE. No subject
     * extra is set.
     */
    private void shareFiles(Object arguments) {
        HashMap<String, Object> myMap = (HashMap<String, Object>) arguments;

        String title = (String) myMap.get("title");
        ArrayList<String> names = (ArrayList<String>) myMap.get("names");
        String mimeType = (String) myMap.get("mimeType");
        String text = (String) myMap.get("text");

        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.addFlags(FLAG_ACTIVITY_NEW_TASK);

        share.setType(mimeType);

        ArrayList<Uri> uriFiles = new ArrayList<>();

        for (String name : names) {
            File tempFile = new File(context.getCacheDir(), name);
            String fileProviderPath = context.getPackageName() + fileProviderSuffix;
            Uri uri = FileProvider.getUriForFile(context, fileProviderPath, tempFile);
            uriFiles.add(uri);
        }

        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriFiles);

        if (!text.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }

        Intent chooserIntent = Intent.createChooser(share, title);
        chooserIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);

    }

    /**
     * Sends only text, typed with the given mimeType, through a chooser that carries the given
     * title.
     */
    private void shareText(Object arguments) {
        HashMap<String, Object> myMap = (HashMap<String, Object>) arguments;

        String title = (String) myMap.get("title");
        String text = (String) myMap.get("text");
        String mimeType = (String) myMap.get("mimeType");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(FLAG_ACTIVITY_NEW_TASK);

        share.setType(mimeType);

        share.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooserIntent = Intent.createChooser(share, title);
        chooserIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The Dart side must use the same channel name for its calls to reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "MAIN_CHANNEL");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        Object res;
        // Branches that call call.arguments.toString() need non-null arguments; METHOD_SIGN_TEXT
        // replies with null when sign fails.
        if (call.method.equals("GET_PLATFORM_VERSION")) res = "Android test plugin" + Build.VERSION.RELEASE;
        else if (call.method.equals("METHOD_SIGN_TEXT"))
            res = RsaKeyManager.sign(call.arguments.toString(), context);
        else if (call.method.equals("METHOD_ENABLE_SCREEN_SHOT_PREVENT")) {
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays; this branch needs an attached activity, because activity is null
            // otherwise.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            res = true;
        } else if (call.method.equals("METHOD_GET_PUBLIC_KEY")) {
            // getEncoded gives the X.509 SubjectPublicKeyInfo encoding, which is sent as
            // single-line Base64.
            res = Base64.encodeToString(RsaKeyManager.getInstance(context)
                    .getPublicKey().getEncoded(), Base64.NO_WRAP);
        } else if (call.method.equals("METHOD_ENCRYPT_RSA")) {
            // Encryption and decryption failures are printed and answered with an empty string
            // instead of a channel error.
            try {
                res = RsaKeyManager.getInstance(context).encrypt(call.arguments.toString());
            } catch (Exception e) {
                e.printStackTrace();
                res = "";
            }
        } else if (call.method.equals("METHOD_DECRYPT_RSA")) {
            try {
                res = RsaKeyManager.getInstance(context).decrypt(call.arguments.toString());
            } catch (Exception e) {
                e.printStackTrace();
                res = "";
            }
        } else if (call.method.equals("METHOD_SHARE_FILE")) {
            // The share branches reply with null once the chooser has started.
            shareFile(call.arguments);
            res = null;
        } else if (call.method.equals("METHOD_SHARE_FILES")) {
            shareFiles(call.arguments);
            res = null;
        } else if (call.method.equals("METHOD_SHARE_TEXT")) {
            shareText(call.arguments);
            res = null;
        } else {
            result.notImplemented();
            return;
        }
        result.success(res);
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Removes the handler so no more calls reach this instance; the channel field is kept.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        context = binding.getActivity();
        activity = binding.getActivity();
    }

    /**
     * Nothing is cleared here; the reattach callback replaces both fields with the new activity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        context = binding.getActivity();
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }
}
