/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.physics;

import jinngine.math.Matrix3;
import jinngine.math.Vector3;

public class Body {
    public final String identifier;
    public final State state = new State();

    public static class State {
        public final Vector3 position = new Vector3();
        public final Vector3 velocity = new Vector3();
        public final Vector3 omega = new Vector3();
        public final Vector3 centreofmass = new Vector3();
        public Matrix3 orientation = Matrix3.identity();
    }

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

    private static void set(final Vector3 v, final double x, final double y, final double z) {
        v.x = x;
        v.y = y;
        v.z = z;
    }
}
