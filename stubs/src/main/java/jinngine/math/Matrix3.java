/* Stand-in for the jinngine physics library, written for this project; not its code. */
package jinngine.math;

/** A 3x3 matrix, row by row. */
public class Matrix3 {
    public final double[][] m = new double[3][3];

    public static Matrix3 identity() {
        final Matrix3 identity = new Matrix3();
        identity.m[0][0] = identity.m[1][1] = identity.m[2][2] = 1;
        return identity;
    }
}
