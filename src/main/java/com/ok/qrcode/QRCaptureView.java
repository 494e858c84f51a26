/*
 * A Flutter platform view that shows the back camera preview, scans it for a QR code and sends the
 * first result to Dart over a per-view method channel. The view is its own LifecycleOwner, and
 * CameraX binds the preview and analysis use cases to lifecycleRegistry. Flutter attach and
 * detach, dispose, and the "resume" and "pause" channel calls move that registry, which starts and
 * stops the camera. Binding is asynchronous: the constructor asks for the camera provider, and
 * binding runs on the main thread once the provider is ready. Barcode text from BarcodeAnalyzer
 * goes through onBarcodeFound, which lets at most one result through per view.
 */
package com.ok.qrcode;

import android.content.Context;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import flutter.qrview.DisplayUtils;

import com.google.common.util.concurrent.ListenableFuture;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QRCaptureView implements PlatformView, MethodChannel.MethodCallHandler, LifecycleOwner {
    public final PreviewView previewView;

    public final MethodChannel channel;

    public final ExecutorService executor;

    /**
     * compareAndSet lets only the first caller pass, even when ML Kit and ZXing callbacks race on
     * different threads. Nothing resets it.
     */
    public final AtomicBoolean captured = new AtomicBoolean(false);

    /**
     * Stays null until binding succeeds; setTorch does nothing while it is null.
     */
    public Camera camera;

    /**
     * Starts at INITIALIZED. CameraX runs the bound use cases only once onFlutterViewAttached
     * moves this to STARTED.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public QRCaptureView(Context context, BinaryMessenger messenger, int id) {

        // The view id in the name gives each view its own channel, and the Dart side must use the
        // same name.
        channel = new MethodChannel(messenger, "plugins/qr_capture/method_" + id);
        channel.setMethodCallHandler(this);

        executor = Executors.newSingleThreadExecutor();

        previewView = new PreviewView(context);

        // Returns before the camera is bound; binding happens later on the main thread.
        startCamera(context);
    }

    private void onBarcodeFound(Context context, String result) {
        if (captured.compareAndSet(false, true)) {
            Log.d("QRCaptureView", "barcode result = " + result);

            // MethodChannel.invokeMethod must run on the platform main thread. The result may come
            // from the analyzer's executor thread, so it is posted to the main thread.
            ContextCompat.getMainExecutor(context).execute(() -> {
                notifyCaptured(result);
            });
        }
    }

    private void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture, Context context) {
        ProcessCameraProvider cameraProvider = null;
        try {
            // Called from the future's listener, so get() does not block. On failure the error is
            // printed and the provider stays null.
            cameraProvider = cameraProviderFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        if (cameraProvider == null) {
            Log.e("QRCaptureView", "cameraProvider null!!!");
            return;
        }

        Preview preview = new Preview.Builder()
                .build();

        Preview.SurfaceProvider surfaceProvider = previewView.getSurfaceProvider();

        Log.d("QRCaptureView", "surfaceProvider = " + surfaceProvider);

        preview.setSurfaceProvider(surfaceProvider);

        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(1080, 1920))
                        .build();

        // Frames reach the analyzer on this view's executor. Portrait orientation turns on the
        // rotated ZXing path.
        imageAnalysis.setAnalyzer(executor, new BarcodeAnalyzer(text -> {
            onBarcodeFound(context, text);
        }, DisplayUtils.isPortrait(context)));

        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // unbindAll clears every use case on the process-wide provider, including those bound by
        // another owner, before binding this view's preview and analysis.
        try {
            // Unbind use cases before rebinding
            cameraProvider.unbindAll();

            // Bind use cases to camera
            camera = cameraProvider
                    .bindToLifecycle(this,
                            cameraSelector,
                            preview,
                            imageAnalysis);

        } catch (Exception exc) {
            // On failure camera stays null, so torch requests are ignored.
            Log.e("QRCaptureView", "Binding failed! :(" + exc.toString());
        }
    }

    @Override
    public void dispose() {
        // Moves the lifecycle only to STOPPED, which stops the camera. DESTROYED comes from
        // onFlutterViewDetached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public final void pauseLifecycle() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public View getView() {
        return previewView;
    }

    public final void resumeLifecycle() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public synchronized void setTorch(int newSetting) {
        Log.d("QRCaptureView", "setTorch newSetting = " + newSetting);
        // Torch state holds 1 for on and 0 for off. enableTorch is called only when that state is
        // known and differs from the request. For example, state 0 with a request of 1 calls
        // enableTorch(true), while a repeated request of 1 does nothing.
        if (null != camera && null != camera.getCameraInfo().getTorchState().getValue() &&
                newSetting != camera.getCameraInfo().getTorchState().getValue()) {
            camera.getCameraControl().enableTorch(newSetting == 1);
        }
    }

    public final void startCamera(Context context) {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(context);

        // Runs bindCamera on the main executor because bindToLifecycle must be called on the main
        // thread.
        cameraProviderFuture.addListener(() ->bindCamera(cameraProviderFuture, context),
                ContextCompat.getMainExecutor(context));
    }

    private void notifyCaptured(String result) {
        channel.invokeMethod("onCaptured", result);
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onFlutterViewDetached() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "resume":
                resumeLifecycle();
                result.success(null);
                break;
            case "pause":
                pauseLifecycle();
                result.success(null);
                break;

            case "setTorchMode":
                // null and false both become 0 (torch off). An argument that is not a Boolean
                // throws ClassCastException before any reply is sent.
                Boolean newSetting = (Boolean) call.arguments;
                int intVal = (null != newSetting && newSetting) ? 1 : 0;
                setTorch(intVal);
                result.success(null);
                break;
            default:
                // Any other method name gets notImplemented.
                result.notImplemented();
        }
    }
}
