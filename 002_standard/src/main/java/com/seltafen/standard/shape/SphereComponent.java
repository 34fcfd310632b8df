/*
 * Creates an Ardor3D Sphere mesh from editable sample counts along Z and around the axis, 20 each
 * by default, and a radius defaulting to 1.
 */
package com.seltafen.standard.shape;

import com.ardor3d.scenegraph.shape.Sphere;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;

@com.renrevex.annotation.editing.Package("Shapes")
@Component("sphere")
public final class SphereComponent extends ShapeComponent<Sphere> {

    @Attribute("20")
    private int zSamples;

    @Attribute("20")
    private int radialSamples;

    @Attribute("1")
    private double radius;



    @Override
    public Sphere createShape() {
        return new Sphere("Sphere", zSamples, radialSamples, radius);
    }
}
