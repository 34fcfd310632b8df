/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics;

import jinngine.math.Matrix3;
import jinngine.math.Vector3;

/**
 * A rigid body: a sphere (radius above 0) or a box (its half extents), never turned for contacts.
 * A body of mass 0 is static: nothing moves it.
 */
public class Body {
    /** The stand-in's bound on a body's speed and spin, so that no push throws it away. */
    static final double MAX_SPEED = 25;

    public final String identifier;
    public final State state = new State();

    public static class State {
        public final Vector3 position = new Vector3();
        public final Vector3 velocity = new Vector3();
        public final Vector3 omega = new Vector3();
        public final Vector3 centreofmass = new Vector3();
        public Matrix3 orientation = Matrix3.identity();
    }

    double mass = 1, radius, restitution, friction = 0.5;
    final Vector3 halfExtents = new Vector3();
    final Vector3 force = new Vector3(), torque = new Vector3();
    final Vector3 impulse = new Vector3(), angularImpulse = new Vector3();

    public Body(final String identifier) {
        this.identifier = identifier;
    }

    public void setPosition(final double x, final double y, final double z) {
        set(state.position, x, y, z);
    }

    public void setVelocity(final double x, final double y, final double z) {
        set(state.velocity, x, y, z);
    }

    public void setAngularVelocity(final double x, final double y, final double z) {
        set(state.omega, x, y, z);
    }

    public void setOrientation(final Matrix3 orientation) {
        state.orientation = orientation;
    }

    public Vector3 getVelocity() {
        return new Vector3(state.velocity.x, state.velocity.y, state.velocity.z);
    }

    public void setSphere(final double mass, final double radius, final double restitution, final double friction) {
        this.mass = mass;
        this.radius = radius;
        this.restitution = restitution;
        this.friction = friction;
    }

    public void setBox(final double mass, final double halfX, final double halfY, final double halfZ) {
        this.mass = mass;
        set(halfExtents, halfX, halfY, halfZ);
    }

    public boolean isStatic() {
        return mass <= 0;
    }

    /** A force (and torque) that acts through every step of the next tick. */
    public void addForce(final double x, final double y, final double z, final double tx, final double ty, final double tz) {
        add(force, x, y, z);
        add(torque, tx, ty, tz);
    }

    /** A change of momentum (and spin) given in the next step. */
    public void addImpulse(final double x, final double y, final double z, final double tx, final double ty, final double tz) {
        add(impulse, x, y, z);
        add(angularImpulse, tx, ty, tz);
    }

    private static void set(final Vector3 v, final double x, final double y, final double z) {
        v.x = x;
        v.y = y;
        v.z = z;
    }

    static void add(final Vector3 v, final double x, final double y, final double z) {
        set(v, v.x + x, v.y + y, v.z + z);
    }
}
