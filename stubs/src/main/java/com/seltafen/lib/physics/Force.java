/* Stand-in for the engine's physics library (com.seltafen.lib.physics, over jinngine), written for this project; not its code. */
package com.seltafen.lib.physics;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;

import jinngine.physics.Body;

/** A push along a direction and a turn about an axis, run by its RigidBody each frame. */
public class Force {
    protected double linearMagnitude;
    private double angularMagnitude;
    private final Vector3 direction = new Vector3();
    private final Vector3 axis = new Vector3();
    private boolean applyOnce;
    private boolean active;
    Body body;

    public void setForce(final double linearMagnitude, final ReadOnlyVector3 direction, final double angularMagnitude, final ReadOnlyVector3 axis) {
        this.linearMagnitude = linearMagnitude;
        this.direction.set(direction);
        this.angularMagnitude = angularMagnitude;
        this.axis.set(axis);
        active = true;
    }

    public void setForce(final double linearMagnitude, final ReadOnlyVector3 direction) {
        setForce(linearMagnitude, direction, 0, Vector3.ZERO);
    }

    public void setApplyOnce(final boolean applyOnce) {
        this.applyOnce = applyOnce;
    }

    public void deactivate() {
        active = false;
    }

    boolean isActive() {
        return active;
    }

    public void update(final double tpf) {
        applyForce();
        if (applyOnce) {
            deactivate();
        }
    }

    protected void applyForce() {
    }
}
