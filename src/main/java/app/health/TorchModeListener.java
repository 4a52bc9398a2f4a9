package app.health;

import android.hardware.camera2.CameraManager;

import W.c_2;

public final class TorchModeListener extends CameraManager.TorchCallback {
    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        c_2.e(cameraId, "id");
        // Only the camera QuickToggles drives updates the shared torch state.
        if (cameraId.equals(QuickToggles.torchCameraId)) {
            QuickToggles.torchOn = enabled;
            QuickToggles.notifyListeners();
        }
    }
}
