// Stand-in for the Flutter engine's FlutterActivity: the host activity. It makes an engine, lets the subclass add
// its plugins (configureFlutterEngine) and attaches ActivityAware plugins to itself. No rendering.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterActivity extends Activity {
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners =
            new CopyOnWriteArrayList<>();
    private final ActivityPluginBinding activityBinding = new ActivityPluginBinding() {
        @Override
        public Activity getActivity() {
            return FlutterActivity.this;
        }

        @Override
        public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }
    };
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(activityBinding);
    }

    /** Where a subclass adds its plugins (flutterEngine.getPlugins().add). Empty by default. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate; null before it. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PluginRegistry.RequestPermissionsResultListener listener : permissionListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.destroy();
        }
        permissionListeners.clear();
        super.onDestroy();
    }
}
