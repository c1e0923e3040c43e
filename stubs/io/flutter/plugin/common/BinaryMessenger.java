// Stand-in for the Flutter embedding (not served): no Dart runs here. This messenger keeps one
// handler per channel name, as Flutter does, and hands a call from the Dart side to it.
package io.flutter.plugin.common;

/**
 * Carries MethodCall and Result directly; Flutter's messenger carries encoded ByteBuffer messages.
 */
public interface BinaryMessenger {

    /** Sets the handler of a channel name; a later handler replaces it, null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call that the Dart side sends on a channel; with no handler it is not implemented. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
