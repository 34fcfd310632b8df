/*
 * Helpers for the soccer game: one turns a transform's z-axis toward the current camera, one
 * copies the camera's pose into a transform, and one strips a button's borders and backdrops. The
 * rotation helper shares static scratch objects, and each call overwrites them.
 */
package com.renrevex.games.soccer;

import com.ardor3d.extension.ui.UIButton;
import com.ardor3d.extension.ui.border.EmptyBorder;
import com.ardor3d.math.Matrix3;
import com.ardor3d.math.Transform;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.Camera;

public class Utils {
    /**
     * Scratch orientation, rebuilt on every rotateToCamera call.
     */
    private static final Matrix3 _orient = new Matrix3(Matrix3.IDENTITY);
    private static final Vector3 _look = new Vector3(Vector3.ZERO);
    private static final Vector3 _left = new Vector3(Vector3.ZERO);

    /** Rotate the transform so its z-axis faces the current camera. */
    public static void rotateToCamera(final Transform transform) {
        // Look up camera location
        final Camera camera = Camera.getCurrentCamera();

        // Calculate orientation

        // Look direction, from the transform to the camera.
        _look.set(camera.getLocation()).subtractLocal(transform.getTranslation());
        // Reuses _left as scratch for the horizontal projection of the look direction.
        final Vector3 xzp = _left;
        xzp.set(_look.getX(), 0, _look.getZ()); // XZ projection
        // With the camera straight above or below the transform, there is no horizontal heading,
        // so the transform is left unchanged.
        if (xzp.equals(Vector3.ZERO)) return;

        _look.normalizeLocal();
        xzp.normalizeLocal();

        // Cosine of the pitch: for look (0,1,1) and xzp (0,0,1), cosp is about 0.707.
        final double cosp = _look.dot(xzp);

        // Columns are x = (xzp.z, 0, -xzp.x), a horizontal side axis; y, the tilted up axis; z =
        // (xzp.x·cosp, look.y, xzp.z·cosp), which equals the normalized look.
        _orient.setValue(0, 0, xzp.getZ());
        _orient.setValue(0, 1, xzp.getX() * -_look.getY());
        _orient.setValue(0, 2,  xzp.getX() * cosp);

        _orient.setValue(1, 0, 0);
        _orient.setValue(1, 1, cosp);
        _orient.setValue(1, 2, _look.getY());

        _orient.setValue(2, 0, -xzp.getX());
        _orient.setValue(2, 1, xzp.getZ() * -_look.getY());
        _orient.setValue(2, 2,  xzp.getZ() * cosp);

        // Rotate
        final Matrix3 mat = Matrix3.fetchTempInstance().set(transform.getMatrix()).multiplyLocal(_orient);
        transform.setRotation(mat);
        Matrix3.releaseTempInstance(mat);
    }

    public static void fromCamera(final Transform transform) {
        final Camera camera = Camera.getCurrentCamera();
        final ReadOnlyVector3 left = camera.getLeft();
        final ReadOnlyVector3 up = camera.getUp();
        final ReadOnlyVector3 dir = camera.getDirection();
        final ReadOnlyVector3 loc = camera.getLocation();

        final Matrix3 rot = Matrix3.fetchTempInstance();
        // Camera left, up and direction become the columns, so the transform takes the camera's
        // pose.
        rot.fromAxes(left, up, dir);
        transform.setRotation(rot);
        transform.setTranslation(loc);
        Matrix3.releaseTempInstance(rot);
    }

    /**
     * Clears the base state and the default, mouse-over and pressed states, so hover and press do
     * not bring back a border or backdrop.
     */
    public static void cleanButton(final UIButton button) {
        final EmptyBorder empty = new EmptyBorder(0, 0, 0, 0);
        button.setBorder(empty);
        button.setBackdrop(null);
        button.getDefaultState().setBorder(empty);
        button.getDefaultState().setBackdrop(null);
        button.getMouseOverState().setBorder(empty);
        button.getMouseOverState().setBackdrop(null);
        button.getPressedState().setBorder(empty);
        button.getPressedState().setBackdrop(null);
    }
}
