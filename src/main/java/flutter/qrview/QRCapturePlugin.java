/*
 * A Flutter plugin that makes a native QR capture view available to Dart by registering a
 * QRCaptureViewFactory when it is attached to the engine; the activity lifecycle callbacks contain
 * no behavior.
 */
package flutter.qrview;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.StandardMessageCodec;

public class QRCapturePlugin implements FlutterPlugin, ActivityAware {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The view type string must equal the one Dart passes when it embeds the view, or Flutter
        // cannot find this factory; creation arguments are decoded with StandardMessageCodec.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("plugins/qr_capture_view", new QRCaptureViewFactory(StandardMessageCodec.INSTANCE, flutterPluginBinding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
