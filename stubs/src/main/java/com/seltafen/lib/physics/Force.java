/* Stand-in for the engine's physics library (com.seltafen.lib.physics, over jinngine), written for this project; not its code. */
package com.seltafen.lib.physics;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;

import jinngine.physics.Body;

/**
 * A push along a direction and a turn about an axis, run by its RigidBody each frame. How the
 * magnitudes act on the body (the stand-in's own scale): an apply-once force is a kick, a change of
 * momentum of linearMagnitude x IMPULSE along the direction (and of spin, angularMagnitude x
 * IMPULSE about the axis) given in the next physics step; then it is spent. Any other force pushes
 * with linearMagnitude x FORCE newtons (and turns with angularMagnitude x FORCE) through every
 * physics step of each frame that applies it, until it is deactivated.
 */
public class Force {
    static final double IMPULSE = 70;
    static final double FORCE = 30;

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
        if (!active || body == null) {
            return;
        }
        final double scale = applyOnce ? IMPULSE : FORCE;
        final double x = direction.getX() * linearMagnitude * scale, y = direction.getY() * linearMagnitude * scale;
        final double z = direction.getZ() * linearMagnitude * scale;
        final double tx = axis.getX() * angularMagnitude * scale, ty = axis.getY() * angularMagnitude * scale;
        final double tz = axis.getZ() * angularMagnitude * scale;
        if (applyOnce) {
            body.addImpulse(x, y, z, tx, ty, tz);
        } else {
            body.addForce(x, y, z, tx, ty, tz);
        }
    }
}
