/*
 * Flutter plugin that connects two channels to the Android side. When the engine attaches, it
 * stores the application context and registers a method channel named "data_conn_method", served
 * by MethodCallHandlerImpl, and an event channel named "data_conn_event", served by
 * EventStreamHandler. When the engine detaches, it unregisters both handlers and drops the
 * references. An activity attach, or a reattach after a configuration change, hands the activity
 * to ActivityBinder and to the method handler. Engine attach has to run first, because activity
 * attach relies on the context and handler it sets.
 */
package app.connector.flutter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.LogFileHelper;
import phone.call.ActivityBinder;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class DataConnectorPlugin implements FlutterPlugin, ActivityAware {
    public MethodCallHandlerImpl handler;
    public Context context;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;

    public final void setupChannels(BinaryMessenger messenger, Context context) {
        methodChannel = new MethodChannel(messenger, "data_conn_method");
        handler = new MethodCallHandlerImpl(context);
        methodChannel.setMethodCallHandler(handler);
        //event channel
        eventChannel = new EventChannel(messenger, "data_conn_event");
        eventChannel.setStreamHandler(new EventStreamHandler(context));
    }

    /**
     * Expects setupChannels to have run, because both channel fields are dereferenced without a
     * null check.
     */
    public final void teardownChannels(){
        LogFileHelper.debugToFile("DataConnectorPlugin", "onDetachedFromEngine");
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        handler = null;
        eventChannel.setStreamHandler(null);
        eventChannel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogFileHelper.debugToFile("onAttachedToActivity", "activity ============ " + binding.getActivity());
        // Uses the application context saved in onAttachedToEngine. The cast assumes the host
        // activity is a FlutterActivity.
        ActivityBinder.getInstance(this.context).attachActivity((FlutterActivity) binding.getActivity());
        if (handler != null) {
            handler.setActivity((FlutterActivity) binding.getActivity());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattaching repeats the first attach, so the handler receives the recreated activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        LogFileHelper.debugToFile("DataConnectorPlugin", "onAttachedToEngine ");
        this.context = binding.getApplicationContext();
        setupChannels(binding.getBinaryMessenger(), this.context);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        LogFileHelper.debugToFile("DataConnectorPlugin", "onDetachedFromEngine ");
        teardownChannels();
    }
}
