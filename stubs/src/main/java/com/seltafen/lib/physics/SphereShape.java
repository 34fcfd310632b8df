/* Stand-in for the engine's physics library (com.seltafen.lib.physics, over jinngine), written for this project; not its code. */
package com.seltafen.lib.physics;

/** A ball-shaped body. */
public class SphereShape {
    double friction, mass = 1, restitution, radius = 1;

    public void setFriction(final double friction) {
        this.friction = friction;
    }

    public void setMass(final double mass) {
        this.mass = mass;
    }

    public void setRestitution(final double restitution) {
        this.restitution = restitution;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
    }
}
