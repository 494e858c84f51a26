// Stand-in for the Flutter engine's FlutterEngine: holds the plugins, the messenger (DartExecutor) and the
// platform view factories. No Dart VM and no rendering.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private static final String TAG = "FlutterEngine";

    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> viewFactories = new ConcurrentHashMap<>();
    private final PlatformViewRegistry platformViewRegistry =
            (viewType, factory) -> viewFactories.putIfAbsent(viewType, factory) == null;
    private final List<FlutterPlugin> plugins = new CopyOnWriteArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final PluginRegistry pluginRegistry = this::addPlugin;
    private volatile ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext();
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor, platformViewRegistry);
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /**
     * Creates a platform view as the Dart side's embedding does: the registered factory's create
     * (with the attached activity as context, else the application context), then
     * onFlutterViewAttached as the view is shown. Null for an unknown view type.
     */
    public PlatformView createPlatformView(String viewType, int id, Object args) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            Log.e(TAG, "No platform view factory for " + viewType);
            return null;
        }
        ActivityPluginBinding binding = activityBinding;
        Context context = binding != null ? binding.getActivity() : applicationContext;
        PlatformView view = factory.create(context, id, args);
        view.onFlutterViewAttached(view.getView());
        return view;
    }

    /** Attaches every ActivityAware plugin, and those added later, to the binding's activity. */
    public void attachToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }
    }

    /** Detaches the ActivityAware plugins from the activity. */
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    /** Detaches from the activity, then every plugin from the engine. */
    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    private void addPlugin(FlutterPlugin plugin) {
        if (plugins.contains(plugin)) {
            Log.w(TAG, "Plugin already added: " + plugin);
            return;
        }
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        ActivityPluginBinding binding = activityBinding;
        if (binding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(binding);
        }
    }
}
