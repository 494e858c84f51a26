// Stand-in for CameraX's CameraControl: switches a camera's torch.
package androidx.camera.core;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class CameraControl {
    private final MutableLiveData<Integer> torchState;

    CameraControl(MutableLiveData<Integer> torchState) {
        this.torchState = torchState;
    }

    /** Sets the torch state to 1 (on) or 0 (off); off the main thread the change is posted to it. */
    public ListenableFuture<Void> enableTorch(boolean torch) {
        Integer state = torch ? 1 : 0;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            torchState.setValue(state);
        } else {
            torchState.postValue(state);
        }
        return Futures.immediateFuture(null);
    }
}
