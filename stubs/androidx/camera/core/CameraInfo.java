// Stand-in for CameraX's CameraInfo: the torch state (0 off, 1 on) of a camera.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    private final MutableLiveData<Integer> torchState;

    CameraInfo(MutableLiveData<Integer> torchState) {
        this.torchState = torchState;
    }

    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
