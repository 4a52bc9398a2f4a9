/*
 * Mirrors torch state changes from the camera service into QuickToggles and runs its listeners,
 * but only for the camera stored in torchCameraId.
 */
package app.health;

import android.hardware.camera2.CameraManager;

import kotlin.jvm.internal.Intrinsics;

public final class TorchModeListener extends CameraManager.TorchCallback {
    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        Intrinsics.checkNotNullParameter(cameraId, "id");
        if (cameraId.equals(QuickToggles.torchCameraId)) {
            QuickToggles.torchOn = enabled;
            QuickToggles.notifyListeners();
        }
    }
}
