// Stand-in for CameraX's ImageProxy: one camera frame handed to an analyzer.
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    Image getImage();

    ImageInfo getImageInfo();

    int getFormat();

    PlaneProxy[] getPlanes();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
