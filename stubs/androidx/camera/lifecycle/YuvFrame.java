// Part of the CameraX stand-in: a YUV_420_888 frame built from a Y plane (chroma neutral), as an ImageProxy and
// as the android.media.Image behind it; both share the same plane buffers.
package androidx.camera.lifecycle;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.Arrays;

final class YuvFrame implements ImageProxy {
    private final int width;
    private final int height;
    private final ByteBuffer[] buffers;
    private final int[] rowStrides;
    private final FrameImage image = new FrameImage();
    private final PlaneProxy[] planeProxies;

    YuvFrame(byte[] luminance, int width, int height) {
        this.width = width;
        this.height = height;
        int chromaWidth = (width + 1) / 2;
        byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        buffers = new ByteBuffer[]{
                ByteBuffer.wrap(Arrays.copyOf(luminance, width * height)),
                ByteBuffer.wrap(chroma.clone()),
                ByteBuffer.wrap(chroma.clone())};
        rowStrides = new int[]{width, chromaWidth, chromaWidth};
        planeProxies = new PlaneProxy[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            ByteBuffer buffer = buffers[i];
            planeProxies[i] = () -> buffer;
        }
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public ImageInfo getImageInfo() {
        // The rotation is always 0 here; CameraX reports how far the frame must be turned to
        // appear upright.
        return () -> 0;
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planeProxies.clone();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Closing has no effect on delivery here. In CameraX, closing an ImageProxy frees its image,
     * and an analyzer gets no new frames until it closes the current one.
     */
    @Override
    public void close() {
        // Nothing to release: the frame's buffers are plain heap memory.
    }

    private final class FrameImage extends Image {
        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            Plane[] planes = new Plane[buffers.length];
            for (int i = 0; i < buffers.length; i++) {
                planes[i] = new FramePlane(buffers[i], rowStrides[i]);
            }
            return planes;
        }

        @Override
        public void close() {
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        FramePlane(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
