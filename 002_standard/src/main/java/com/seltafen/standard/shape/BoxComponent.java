/*
 * Creates an Ardor3D Box mesh centered at the origin from three editable half-extents; the
 * defaults of 0.5 give a unit cube, which ShapeComponent attaches with an axis-aligned bound.
 */
package com.seltafen.standard.shape;

import com.ardor3d.math.Vector3;
import com.ardor3d.scenegraph.shape.Box;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;

@com.renrevex.annotation.editing.Package("Shapes")
@Component("box")
public final class BoxComponent extends ShapeComponent<Box> {

    @Attribute("0.5")
    private double xExtent;

    @Attribute("0.5")
    private double yExtent;

    @Attribute("0.5")
    private double zExtent;



    @Override
    public Box createShape() {
        return new Box("Box", Vector3.ZERO, xExtent, yExtent, zExtent);
    }

}
