// Stand-in for the Flutter engine's ActivityPluginBinding: the hosting activity, as lent to ActivityAware plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    /** The listener receives each permission result the activity gets. */
    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
