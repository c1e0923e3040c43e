/*
 * Keeps the one answer a MethodChannel.Result gets, so a caller can read it after the handler
 * runs, or after the handler answers later.
 */
package support;

import io.flutter.plugin.common.MethodChannel;

/** The Dart side's end of one call: what the handler answered, if anything. */
public class Reply implements MethodChannel.Result {
    public boolean answered;
    public Object value;
    public String errorCode;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        // The message and details are dropped; only the code is kept.
        this.errorCode = errorCode;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        // notImplemented wins over an error code, which wins over the value; a null success prints
        // null.
        return !answered ? "(no reply)" : notImplemented ? "notImplemented" : errorCode != null ? "error " + errorCode : String.valueOf(value);
    }
}
