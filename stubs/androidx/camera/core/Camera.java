// Stand-in for CameraX's Camera: a bound camera device, with its torch state.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public final class Camera {
    private final CameraInfo cameraInfo;
    private final CameraControl cameraControl;

    public Camera() {
        MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
        cameraInfo = new CameraInfo(torchState);
        cameraControl = new CameraControl(torchState);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
