/*
 * Makes the current camera follow a target scene node from a fixed offset, looking at the target
 * with +Y up. init must run before update.
 */
package com.seltafen.standard.camera;

import com.ardor3d.framework.Updater;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SceneNode;

@com.renrevex.annotation.editing.Package("Cameras")
@Component("isometric-camera")
public class IsometricCameraComponent implements Updater {

    @Attribute
    private SceneNode target;

    @Attribute("8,9,7")
    private ReadOnlyVector3 offset;

    /**
     * Reused on each update rather than allocated per frame.
     */
    private Vector3 cameraPosition = new Vector3();
    private Vector3 targetPosition = new Vector3();

    private Camera camera;

    public void init() {
        camera = Camera.getCurrentCamera();
    }

    /**
     * Camera position is the target's world position plus the offset. A target at the origin with
     * the default 8,9,7 puts the camera at (8,9,7). Nothing happens while target is null.
     */
    public void update(final ReadOnlyTimer timer) {
        if (target != null) {
            targetPosition.set(target.getSpatial().getWorldTranslation());
            targetPosition.add(offset, cameraPosition);
            camera.setLocation(cameraPosition);
            camera.lookAt(targetPosition, Vector3.UNIT_Y);
        }
    }

}
