// Stand-in for CameraX's ImageAnalysis use case: keeps the analyzer and its executor; the camera stand-in
// (ProcessCameraProvider.deliverFrame) hands frames to them.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size targetResolution;
    private volatile Executor executor;
    private volatile Analyzer analyzer;

    private ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The camera stand-in's part: the analyzer set, or null. */
    public Analyzer getAnalyzer() {
        return analyzer;
    }

    /** The camera stand-in's part: the executor the analyzer runs on. */
    public Executor getAnalyzerExecutor() {
        return executor;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
