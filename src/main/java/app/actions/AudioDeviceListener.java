/*
 * Reloads the launcher configuration in the background whenever an audio device is connected or
 * disconnected, so settings that depend on audio output can be re-evaluated.
 */
package app.actions;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import de.brivoto.tjsphere.LauncherActivity;

public final class AudioDeviceListener extends AudioDeviceCallback {
    public final LauncherActivity activity;

    public AudioDeviceListener(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    /**
     * Both callbacks do the same thing; the array of devices is not inspected.
     */
    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] audioDeviceInfoArr) {
        this.activity.loadConfigAsync();
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        this.activity.loadConfigAsync();
    }
}
