// Stand-in for the Flutter embedding (not served): the listener a plug-in gives for activity results.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        /** True when this listener has handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
