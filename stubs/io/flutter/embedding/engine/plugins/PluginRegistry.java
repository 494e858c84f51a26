// Stand-in for the Flutter engine's plugin registry (FlutterEngine.getPlugins()).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /** Attaches the plugin to the engine at once (and to the activity, when one is attached). */
    void add(FlutterPlugin plugin);
}
