/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.math;

public class Vector3 {
    public double x, y, z;

    public Vector3() {
    }

    public Vector3(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double norm() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** A new vector of length 1 in this direction; zero stays zero. */
    public Vector3 normalize() {
        final double n = norm();
        return n == 0 ? new Vector3() : new Vector3(x / n, y / n, z / n);
    }
}
