/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.sound;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;

/** Where the sounds are heard from: its position, up and direction. */
public class SoundListener {
    private final Vector3 position = new Vector3();
    private final Vector3 up = new Vector3();
    private final Vector3 direction = new Vector3();

    public void setPosition(final ReadOnlyVector3 position) {
        this.position.set(position);
    }

    public void setUp(final Vector3 up) {
        this.up.set(up);
    }

    public void setDirection(final Vector3 direction) {
        this.direction.set(direction);
    }

    public ReadOnlyVector3 getPosition() {
        return position;
    }

    public ReadOnlyVector3 getUp() {
        return up;
    }

    public ReadOnlyVector3 getDirection() {
        return direction;
    }
}
