/*
 * Checks QR scanning through the qr_capture_view platform view, its method channel and
 * BarcodeAnalyzer. Frames are built as plain luminance arrays holding a QR code drawn by ZXing.
 * They are fed either through the camera provider's deliverFrame or straight to decodeFrame
 * wrapped in a minimal ImageProxy. The view has to be created and the main looper idled before
 * frames are delivered, since the camera is bound there. Results come back as onCaptured calls on
 * the view's channel.
 */
package features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Lifecycle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtatix.wiz_app.MainActivity;
import com.ok.qrcode.BarcodeAnalyzer;
import com.ok.qrcode.QRCaptureView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCaptureTest {
    /**
     * The platform view type created through the engine; the method channel name ends in the view
     * id 0 used below.
     */
    private static final String VIEW = "plugins/qr_capture_view";
    private static final String CHANNEL = "plugins/qr_capture/method_0";

    /** A w x h luminance frame: white, with a QR code of the text (quiet zone included) in its left h x h square. */
    private static byte[] qrFrame(String text, int w, int h) throws Exception {
        // The code is rendered at h x h so it fills the left square; i % w is the column and i / w
        // the row. The short-circuit reads the code only for columns under h. Example: with w 400,
        // index 401 is column 1, row 1.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
        byte[] y = new byte[w * h];
        for (int i = 0; i < y.length; i++) {
            y[i] = i % w < h && code.get(i % w, i / w) ? 0 : (byte) 255;
        }
        return y;
    }

    /**
     * Wraps a luminance array as an ImageProxy with one plane, the given size and format, no
     * Image, and a close that does nothing.
     */
    private static ImageProxy frame(byte[] y, int w, int h, int format) {
        return new ImageProxy() {
            public Image getImage() { return null; }
            public ImageInfo getImageInfo() { return () -> 0; }
            public int getFormat() { return format; }
            public PlaneProxy[] getPlanes() { return new PlaneProxy[]{() -> ByteBuffer.wrap(y)}; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public void close() { }
        };
    }

    @Test
    public void aFrameHoldingAQrCodeIsReportedOnce() throws Exception {
        MainActivity activity = Host.startMain();
        activity.getFlutterEngine().createPlatformView(VIEW, 0, null);
        Host.idle(); // the camera is bound on the main thread
        ProcessCameraProvider camera = ProcessCameraProvider.getInstance(activity).get();
        List<MethodCall> calls = Host.dart(activity).callsFromNative(CHANNEL);
        byte[] y = qrFrame("wiz:pair:AB12", 300, 300);

        // deliverFrame answers true while the camera is handing frames on.
        assertTrue(camera.deliverFrame(y, 300, 300));
        camera.deliverFrame(y, 300, 300); // the camera goes on while the first frame is decoded
        // Waits for the first onCaptured call before sending a third frame, so one frame arrives
        // after the result.
        Host.await(() -> !calls.isEmpty());
        camera.deliverFrame(y, 300, 300); // and after the result
        for (int i = 0; i < 40; i++) { // both decoders have their time for every frame
            Host.idle();
            Thread.sleep(10);
        }
        // All three frames held the same code, yet only one call is made.
        assertEquals(1, calls.size());
        assertEquals("onCaptured", calls.get(0).method);
        assertEquals("wiz:pair:AB12", calls.get(0).arguments);
    }

    @Test
    public void dartCallsMoveTheCameraAndTheTorch() throws Exception {
        MainActivity activity = Host.startMain();
        QRCaptureView view = (QRCaptureView) activity.getFlutterEngine().createPlatformView(VIEW, 0, null);
        Host.idle();
        ProcessCameraProvider camera = ProcessCameraProvider.getInstance(activity).get();
        DartExecutor dart = Host.dart(activity);

        // resume moves the view lifecycle to RESUMED and pause moves it back to STARTED.
        // setTorchMode true or false sets the camera's torch state to 1 or 0.
        assertNull(Host.answer(dart, CHANNEL, "resume", null));
        assertEquals(Lifecycle.State.RESUMED, view.getLifecycle().getCurrentState());
        assertNull(Host.answer(dart, CHANNEL, "pause", null));
        assertEquals(Lifecycle.State.STARTED, view.getLifecycle().getCurrentState());
        assertNull(Host.answer(dart, CHANNEL, "setTorchMode", true));
        assertEquals(1, (int) view.camera.getCameraInfo().getTorchState().getValue());
        assertNull(Host.answer(dart, CHANNEL, "setTorchMode", false));
        assertEquals(0, (int) view.camera.getCameraInfo().getTorchState().getValue());
        // dropped by the Dart side: the engine disposes the view, and the camera stops handing on frames
        assertTrue(camera.deliverFrame(new byte[4], 2, 2));
        view.dispose();
        assertFalse(camera.deliverFrame(new byte[4], 2, 2));
    }

    @Test
    public void aLandscapeFrameIsTurnedBeforeDecoding() throws Exception {
        BarcodeAnalyzer analyzer = new BarcodeAnalyzer(text -> { }, true);
        // Rows 0 1 2 3 and 4 5 6 7 turned clockwise become rows 4 0, 5 1, 6 2 and 7 3, so each
        // output row is a source column read from the bottom up. With false, the bytes stay as
        // given.
        byte[] px = {0, 1, 2, 3, 4, 5, 6, 7}; // 4 x 2, turned clockwise into 2 x 4
        PlanarYUVLuminanceSource turned = analyzer.createOrientedSource(px, 4, 2, true);
        assertEquals(2, turned.getWidth());
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3}, turned.getMatrix());
        assertArrayEquals(px, analyzer.createOrientedSource(px, 4, 2, false).getMatrix());

        // A 400 x 300 frame is wider than tall, and decodeFrame still reads the code from it.
        byte[] y = qrFrame("landscape", 400, 300);
        assertEquals("landscape", analyzer.decodeFrame(frame(y, 400, 300, ImageFormat.YUV_420_888)).getText());
        // Inverting every byte turns the code light on dark, which decodeFrame also reads.
        byte[] lightOnDark = new byte[y.length];
        for (int i = 0; i < y.length; i++) {
            lightOnDark[i] = (byte) ~y[i];
        }
        assertEquals("landscape", analyzer.decodeFrame(frame(lightOnDark, 400, 300, ImageFormat.YUV_420_888)).getText());
        // The same bytes declared as NV21 give null.
        assertNull(analyzer.decodeFrame(frame(y, 400, 300, ImageFormat.NV21)));
    }
}
