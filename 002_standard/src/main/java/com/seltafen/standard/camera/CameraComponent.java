/*
 * Ties an Ardor3D camera to a scene node and hands it to the canvas renderer while the game plays.
 * Attribute changes lazily create the camera, resize it and rebuild the perspective frustum. The
 * first applyAttributes must run before initGizmos, because the gizmo is built from the camera.
 */
package com.seltafen.standard.camera;

import com.ardor3d.framework.CanvasRenderer;
import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.scenegraph.extension.CameraNode;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.editing.Hint;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.gizmo.Gizmo;

@com.renrevex.annotation.editing.Package("Cameras")
@Component("camera")
public class CameraComponent extends SpatialComponent implements Gizmo {

    // camera attributes
    @Hint("Field of view")
    @Attribute("45")
    private double fov;

    /**
     * Zero for width or height means the default camera's size is used.
     */
    @Attribute("0")
    private int width;

    @Attribute("0")
    private int height;

    // context injection
    @InjectContext
    private EngineContext context;

    // ardor3d nodes and states
    private CameraNode cameraNode;
    private Camera camera;

    // input canvas renderer default camera (set back to this when game not playing)
    private Camera defaultCamera;

    private CameraGizmo cameraGizmo;

    @Override
    protected Node createNode() {
        cameraNode = new CameraNode();
        return cameraNode;
    }

    @ApplyChanges
    protected void applyAttributes() {

        // setup ardor3d camera (created once)
        if (camera == null) {
            // Both cameras copy the renderer's current one. The active camera is reset to the
            // origin, looking along +Z with +Y up, so the camera node alone sets its pose.
            final CanvasRenderer canvasRenderer = (CanvasRenderer)context.getAttribute(ContextAttributes.CanvasRenderer);
            defaultCamera = new Camera(canvasRenderer.getCamera());
            camera = new Camera(canvasRenderer.getCamera());
            camera.setLocation(Vector3.ZERO);
            camera.setUp(Vector3.UNIT_Y);
            camera.setDirection(Vector3.UNIT_Z);
            camera.setLeft(Vector3.UNIT_X);
            cameraNode.setCamera(camera);
        }

        // apply size changes to camera
        if (width == 0 || height == 0) {
            camera.resize(defaultCamera.getWidth(), defaultCamera.getHeight());
        } else {
            camera.resize(width, height);
        }

        // apply fov (and ratio from resize)
        camera.setFrustumPerspective(fov, (float)camera.getWidth() / camera.getHeight(), camera.getFrustumNear(), camera.getFrustumFar());
        cameraNode.markDirty(DirtyType.Transform);

        // todo: how do we switch to next best camera if more than one camera for stage

        // for now, just set current camera if game currently playing
        final CanvasRenderer canvasRenderer = (CanvasRenderer)context.getAttribute(ContextAttributes.CanvasRenderer);
        // While not playing, the renderer is put back on the saved default camera.
        if (context.isPlaying()) {
            canvasRenderer.setCamera(camera);
        } else {
            canvasRenderer.setCamera(defaultCamera);
        }

    }

    public Camera getCamera() {
        return camera;
    }

    public void initGizmos() {
        cameraGizmo = new CameraGizmo(camera);
        cameraGizmo.setTransform(getSpatial().getWorldTransform());
    }

    /**
     * Refreshes the gizmo from the node's world transform on every call, whatever the selection
     * state.
     */
    public void updateGizmos(final ReadOnlyTimer timer, final boolean selected) {
        cameraGizmo.setTransform(getSpatial().getWorldTransform());
        cameraGizmo.updateGeometricState(0d);
    }

    public Spatial getGizmo() {
        return cameraGizmo;
    }

}
