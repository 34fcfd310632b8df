/*
 * Gives a bounding node a fixed sphere built from the center and radius attributes.
 */
package com.seltafen.standard.bounds;

import com.ardor3d.bounding.BoundingSphere;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;

@Hint("Node with fixed bounding sphere")
@com.renrevex.annotation.editing.Package("Bounds")
@Component("bounding-sphere")
public class BoundingSphereComponent extends BoundingNodeComponent {

    @Attribute("0,0,0")
    private ReadOnlyVector3 center;

    @Attribute("0.5")
    private double radius;

    private BoundingSphere bounds = new BoundingSphere();

    /**
     * Reuses one sphere instance; every apply overwrites its center and radius and hands it to the
     * node created by createNode.
     */
    @ApplyChanges
    protected void apply() {
        bounds.setCenter(center);
        bounds.setRadius(radius);
        getBoundingNode().setBoundingVolume(bounds);
    }

}
