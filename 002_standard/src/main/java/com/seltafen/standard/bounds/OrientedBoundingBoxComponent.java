/*
 * Gives a bounding node a fixed oriented box whose axes are the unit axes, so it stays aligned
 * with the node's local frame.
 */
package com.seltafen.standard.bounds;

import com.ardor3d.bounding.OrientedBoundingBox;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;

@Hint("Node with fixed oriented (axis aligned) bounding box")
@com.renrevex.annotation.editing.Package("Bounds")
@Component("oriented-bounding-box")
public class OrientedBoundingBoxComponent extends BoundingNodeComponent {

    @Attribute("0,0,0")
    private ReadOnlyVector3 center;

    @Attribute("0.5,0.5,0.5")
    private ReadOnlyVector3 extents;

    private OrientedBoundingBox bounds = new OrientedBoundingBox();

    /**
     * The axes are reset to unit X, Y and Z on every apply, so any rotation the box held is
     * discarded. Extents are half-sizes; the default 0.5 on each axis gives a unit box.
     */
    @ApplyChanges
    protected void apply() {
        bounds.setCenter(center);
        bounds.setExtent(extents);
        bounds.setXAxis(Vector3.UNIT_X);
        bounds.setYAxis(Vector3.UNIT_Y);
        bounds.setZAxis(Vector3.UNIT_Z);
        getBoundingNode().setBoundingVolume(bounds);
    }

}
