/*
 * A CameraX frame analyzer that looks for a QR code with two decoders on each frame. analyze
 * passes the frame to ML Kit, whose success listener reports every barcode it finds. The complete
 * listener then runs on a private single-thread executor: if nothing has been found yet it tries
 * ZXing on the same frame, and in either case it closes the image. The shared found flag ends all
 * work after the first hit, and later frames are closed at once. The ImageProxy is closed only
 * after both decoders are done, so CameraX does not deliver a new frame while one is still being
 * scanned.
 */
package com.ok.qrcode;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.Image;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import flutter.qrview.ResultCallback;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Zxing 解码
     */
    public final QRCodeReader decoder;

    public final BarcodeScanner scanner;

    public final ExecutorService executor;

    public final ResultCallback resultCallback;

    /**
     * Set by either decoder on its first hit, and never reset in this class. Once true, analyze
     * drops frames and onScanComplete skips ZXing.
     */
    public boolean found = false;

    /**
     * When true, createOrientedSource rotates the luminance plane before ZXing reads it.
     * QRCaptureView passes true in portrait.
     */
    public final boolean invert;

    public BarcodeAnalyzer(ResultCallback resultCallback, boolean invert) {
        this.resultCallback = resultCallback;
        decoder = new QRCodeReader();
        this.invert = invert;

        BarcodeScannerOptions.Builder options = new BarcodeScannerOptions.Builder();
        options.setBarcodeFormats(Barcode.FORMAT_QR_CODE);

        scanner = BarcodeScanning.getClient(options.build());
        // onScanComplete, and so all ZXing decoding, runs on this one thread.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        @SuppressLint("UnsafeOptInUsageError") Image mediaImage = image.getImage();

        // Frames that are null or arrive after a hit are released back to CameraX at once.
        if (mediaImage == null || found) {
            image.close();
            return;
        }

        // Passing the frame's rotation lets ML Kit read the image upright.
        InputImage frame = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
        scanner
                .process(frame)
                .addOnSuccessListener(this::onBarcodesFound)
                .addOnFailureListener(e -> {
                })
                .addOnCompleteListener(executor, task -> onScanComplete(image, task));
    }

    public PlanarYUVLuminanceSource createSource(byte[] data, int width, int height) {
        // Crops nothing (left and top 0, full width and height) and does not mirror the image.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public final PlanarYUVLuminanceSource createOrientedSource(byte[] data, int w, int h, boolean invert) {
        PlanarYUVLuminanceSource source;
        if (invert) {
            // rotate the luminance plane by 90 degrees
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // This rotates 90 degrees clockwise into an image h wide and w tall: row x,
                    // column h-1-y. For example, with w=4 and h=2, pixel (x=3, y=1) lands at
                    // 3*2+2-1-1 = 6.
                    rotated[x * h + h - y - 1] = data[x + y * w];
                }
            }
            // Width and height are swapped to match the rotated buffer.
            source = createSource(rotated, h, w);
        } else {
            source = createSource(data, w, h);
        }
        return source;
    }

    public final Result decodeFrame(@NonNull ImageProxy image) {
        int imageFormat = image.getFormat();
        if (ImageFormat.YUV_420_888 != imageFormat) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = " + imageFormat);
            return null;
        }

        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        // Only plane 0, the Y (luminance) plane of YUV_420_888, is read; the chroma planes are not
        // needed for decoding.
        ByteBuffer buffer = planes[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int height = image.getHeight();
        int width = image.getWidth();
        long start = System.currentTimeMillis();
        PlanarYUVLuminanceSource planarSource = createOrientedSource(data, width, height, invert);
        Result result = null;
        if (planarSource != null) {
            // Up to three attempts: the hybrid binarizer, then the hybrid binarizer on inverted
            // luminance for light-on-dark codes, then the global histogram binarizer. retry stays
            // true until one decode returns without throwing.
            boolean retry = true;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(planarSource));
                result = decoder.decode(bitmap);
                retry = false;
            } catch (Exception ignored) {
            }
            if (retry) {
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(planarSource.invert()));
                    result = decoder.decode(bitmap);
                    retry = false;
                } catch (Exception ignored) {
                }
            }
            if (retry) {
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(planarSource));
                    result = decoder.decode(bitmap);
                } catch (Exception ignored) {
                }
            }
            // Clears the reader's state so the next frame starts fresh.
            decoder.reset();
        }
        if (null != result) {
            long cost =  System.currentTimeMillis() - start;
            Log.d("BarcodeAnalyzer", "zxing Found barcode in " + cost + " ms");
            return result;
        }

        return null;
    }

    private void onScanComplete(ImageProxy image, Task<List<Barcode>> task) {
        if (!found) {
            Result result = decodeFrame(image);
            // A result with empty text counts as no hit, and found stays false.
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                found = true;
                resultCallback.onResult(result.getText());
            }
        }
        // Runs whether or not decoding succeeded, returning the frame to CameraX.
        image.close();
    }

    private void onBarcodesFound(List<Barcode> barcodes) {
        // Each barcode in the list triggers a callback, so a frame holding two codes reports
        // twice, and an empty list reports nothing.
        for (Barcode barcode : barcodes) {
            found = true;

            resultCallback.onResult(barcode.getRawValue());

            Log.d("BarcodeAnalyzer", "mlkit barcode found");
        }
    }
}
