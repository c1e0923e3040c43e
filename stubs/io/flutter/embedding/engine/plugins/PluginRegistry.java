// Stand-in for the Flutter embedding (not served): the engine's plug-ins, as the host adds them.
package io.flutter.embedding.engine.plugins;

/**
 * This registry only adds; Flutter's registry also checks for, gets and removes plug-ins.
 */
public interface PluginRegistry {

    /** Attaches the plug-in to the engine, and to the engine's activity when it has one. */
    void add(FlutterPlugin plugin);
}
