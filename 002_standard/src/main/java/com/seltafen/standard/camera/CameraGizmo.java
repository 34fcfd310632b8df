package com.seltafen.standard.camera;

import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.scenegraph.Line;
import com.ardor3d.scenegraph.Node;

/**
 * Editor gizmo of a camera: lines from the eye to the corners of its view one unit ahead, in the
 * camera's own frame (looking along +Z, up along +Y), so it shows where the camera looks.
 */
public class CameraGizmo extends Node {

    public CameraGizmo(final Camera camera) {
        super("camera-gizmo");
        final double halfWidth = camera.getFrustumRight() / camera.getFrustumNear();
        final double halfHeight = camera.getFrustumTop() / camera.getFrustumNear();
        final Vector3[] corners = { new Vector3(halfWidth, halfHeight, 1), new Vector3(-halfWidth, halfHeight, 1),
                new Vector3(-halfWidth, -halfHeight, 1), new Vector3(halfWidth, -halfHeight, 1) };
        // Each corner gets an edge from the eye and an edge to the next corner.
        final Vector3[] vertices = new Vector3[16];
        for (int i = 0; i < 4; i++) {
            vertices[i * 4] = new Vector3();
            vertices[i * 4 + 1] = corners[i];
            vertices[i * 4 + 2] = corners[i];
            vertices[i * 4 + 3] = corners[(i + 1) % 4];
        }
        attachChild(new Line("camera-frustum", vertices, null, null, null));
    }

}
