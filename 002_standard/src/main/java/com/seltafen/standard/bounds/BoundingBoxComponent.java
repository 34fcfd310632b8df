/*
 * Gives a bounding node a fixed axis-aligned box taken from its center and extents attributes.
 * Each apply writes the same box instance and assigns it to the node.
 */
package com.seltafen.standard.bounds;

import com.ardor3d.bounding.BoundingBox;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;

@Hint("Node with fixed bounding box")
@com.renrevex.annotation.editing.Package("Bounds")
@Component("bounding-box")
public class BoundingBoxComponent extends BoundingNodeComponent {

    @Attribute("0,0,0")
    private ReadOnlyVector3 center;

    @Attribute("0.5,0.5,0.5")
    private ReadOnlyVector3 extents;

    private BoundingBox boundingBox = new BoundingBox();

    /**
     * Needs the bounding node from createNode to exist already. Extents are half-sizes per axis,
     * so the default 0.5 gives a unit cube around the center.
     */
    @ApplyChanges
    protected void apply() {
        boundingBox.setCenter(center);
        boundingBox.setXExtent(extents.getX());
        boundingBox.setYExtent(extents.getY());
        boundingBox.setZExtent(extents.getZ());
        getBoundingNode().setBoundingVolume(boundingBox);
    }

}
