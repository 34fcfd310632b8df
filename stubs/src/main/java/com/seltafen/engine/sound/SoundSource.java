/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.sound;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;

/** Keeps its settings and position; playing prints one line with its id and where. */
public class SoundSource {
    private final String id;
    private final Sound sound;
    private final Vector3 position = new Vector3();
    private float volume = 1, pitch = 1, delay, randomVolume, randomPitch, randomDelay;
    private boolean playing;

    public SoundSource(final String id, final Sound sound) {
        this.id = id;
        this.sound = sound;
    }

    public void playOnce() {
        playOnce(position);
    }

    public void playOnce(final ReadOnlyVector3 where) {
        System.out.println("sound " + id + " (" + sound + ") plays at " + where + " volume " + volume);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(final boolean playing) {
        this.playing = playing;
    }

    public void setPosition(final ReadOnlyVector3 position) {
        this.position.set(position);
    }

    public ReadOnlyVector3 getPosition() {
        return position;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(final float volume) {
        this.volume = volume;
    }

    public void setPitch(final float pitch) {
        this.pitch = pitch;
    }

    public void setDelay(final float delay) {
        this.delay = delay;
    }

    public void setRandomVolume(final float randomVolume) {
        this.randomVolume = randomVolume;
    }

    public void setRandomPitch(final float randomPitch) {
        this.randomPitch = randomPitch;
    }

    public void setRandomDelay(final float randomDelay) {
        this.randomDelay = randomDelay;
    }
}
