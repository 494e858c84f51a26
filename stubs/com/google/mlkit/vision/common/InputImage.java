// Stand-in for ML Kit's InputImage: a camera image (android.media.Image) for a detector.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {
    private final Image mediaImage;

    private InputImage(Image mediaImage) {
        this.mediaImage = mediaImage;
    }

    /** The rotation is not kept: QR decoding does not depend on it. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image);
    }

    /** The stand-in detector's part: the image to read. */
    public Image getMediaImage() {
        return mediaImage;
    }
}
