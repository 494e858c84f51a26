// Stand-in for CameraX's ProcessCameraProvider: the process's camera (a device). Use cases are bound to a
// lifecycle owner; a run hands in frames with deliverFrame, which go to the bound analyzer while the owner is
// at least STARTED.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<Binding> bindings = new CopyOnWriteArrayList<>();

    private ProcessCameraProvider() {
    }

    /** The shared provider, already available. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public void unbindAll() {
        bindings.clear();
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        Camera camera = new Camera();
        bindings.add(new Binding(lifecycleOwner, useCases));
        return camera;
    }

    /**
     * The run's part: one camera frame, given as its Y plane (width*height bytes). Each bound
     * ImageAnalysis with an analyzer, whose owner is at least STARTED, gets it as a YUV_420_888
     * ImageProxy (rotation 0) on the analyzer's executor. Returns whether it was handed on.
     */
    public boolean deliverFrame(byte[] luminance, int width, int height) {
        if (luminance.length < width * height) {
            throw new IllegalArgumentException("luminance holds " + luminance.length + " bytes, not " + width * height);
        }
        boolean handed = false;
        for (Binding binding : bindings) {
            if (!binding.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                continue;
            }
            for (UseCase useCase : binding.useCases) {
                if (!(useCase instanceof ImageAnalysis)) {
                    continue;
                }
                ImageAnalysis analysis = (ImageAnalysis) useCase;
                ImageAnalysis.Analyzer analyzer = analysis.getAnalyzer();
                Executor executor = analysis.getAnalyzerExecutor();
                if (analyzer == null || executor == null) {
                    continue;
                }
                YuvFrame frame = new YuvFrame(luminance, width, height);
                executor.execute(() -> analyzer.analyze(frame));
                handed = true;
            }
        }
        return handed;
    }

    private static final class Binding {
        final LifecycleOwner owner;
        final UseCase[] useCases;

        Binding(LifecycleOwner owner, UseCase[] useCases) {
            this.owner = owner;
            this.useCases = useCases.clone();
        }
    }
}
