package com.fennorix.platform.asset;

import android.content.Context;
import android.media.AudioManager;

import java.io.FileNotFoundException;

/**
 * System events the game reacts to, and the device's audio.
 */
public final class SystemEvents {
    private SystemEvents() {
    }

    /**
     * The user unlocked the screen while the game runs.
     */
    public static void onUserPresent() {
        // Nothing plays or waits here yet that the unlock would resume.
    }

    /**
     * Sets the music volume of the device, from 0 to 100 percent.
     */
    public static void setVolume(int volume) {
        AudioManager audio = (AudioManager) AssetLoader.application.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume * max / 100, 0);
    }

    public static AudioClip loadMusic(String name) throws FileNotFoundException {
        return load(name);
    }

    public static AudioClip loadSound(String name) throws FileNotFoundException {
        return load(name);
    }

    private static AudioClip load(String name) throws FileNotFoundException {
        byte[] data = AssetLoader.readBytes(name);
        if (data == null) {
            throw new FileNotFoundException(name);
        }
        return new AudioClip(data);
    }
}
