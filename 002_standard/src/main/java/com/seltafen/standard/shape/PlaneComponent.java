/*
 * Creates a 1 by 1 Quad rotated by minus pi over two through fromEulerAngles;
 * ShapeComponent.attachSpatials replaces the OrientedBoundingBox set here with an axis-aligned
 * BoundingBox.
 */
package com.seltafen.standard.shape;

import com.ardor3d.bounding.OrientedBoundingBox;
import com.ardor3d.math.Quaternion;
import com.ardor3d.scenegraph.shape.Quad;
import com.renrevex.annotation.Component;

@com.renrevex.annotation.editing.Package("Shapes")
@Component("plane")
public class PlaneComponent extends ShapeComponent<Quad> {

    @Override
    public Quad createShape() {
        final Quad plane = new Quad(null, 1, 1);
        plane.setRotation(new Quaternion().fromEulerAngles(0, 0, -(Math.PI / 2)));
        plane.setModelBound(new OrientedBoundingBox());
        return plane;
    }

}
