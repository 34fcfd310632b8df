/*
 * Spins its injected parent scene node around a fixed axis at a steady rate, once per update tick.
 * Each call to update adds to a running angle and rebuilds the parent's rotation from it.
 */
package com.seltafen.standard.behaviour;

import com.ardor3d.framework.Updater;
import com.ardor3d.math.Matrix3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.scenegraph.event.DirtyType;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectParent;
import com.renrevex.annotation.editing.Hint;
import com.seltafen.engine.component.SceneNode;

@Hint("Rotate behaviour")
@com.renrevex.annotation.editing.Package("Behaviours")
@Component("rotate")
public class Rotate implements Updater {

    @Attribute("1")
    private float speed;

    @Attribute("0,1,0")
    private ReadOnlyVector3 axis;
    /**
     * Running total in radians across all frames; never reset or wrapped.
     */
    private double angle = 0d;

    /**
     * One matrix reused by every update call.
     */
    private final Matrix3 rotation = new Matrix3();

    @InjectParent
    private SceneNode parent;

    public void init() {
    }

    /**
     * Does nothing while no parent is injected. With speed 1 and a frame time of 0.016 s, the
     * angle grows by 0.016 per frame, about one radian per second. setRotation replaces the
     * parent's whole rotation, so no other rotation set on it survives.
     */
    public void update(final ReadOnlyTimer timer) {
        if (parent == null) {
            return;
        }
        final double tpf = timer.getTimePerFrame();
        angle += tpf * speed;
        rotation.fromAngleAxis(angle, axis);
        parent.getSpatial().setRotation(rotation);
        parent.getSpatial().markDirty(DirtyType.Transform);
    }

}
