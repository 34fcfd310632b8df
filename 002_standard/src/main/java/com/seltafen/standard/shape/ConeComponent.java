/*
 * Creates an Ardor3D Cone mesh from editable axis and radial sample counts, radius and height,
 * passed in the constructor's order of samples first; ShapeComponent then attaches it.
 */
package com.seltafen.standard.shape;

import com.ardor3d.scenegraph.shape.Cone;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;

@com.renrevex.annotation.editing.Package("Shapes")
@Component("cone")
public class ConeComponent extends ShapeComponent<Cone> {

    @Attribute("1")
    private float radius;

    @Attribute("1")
    private float height;

    @Attribute("8")
    private int axisSamples;

    @Attribute("8")
    private int radialSamples;



    @Override
    public Cone createShape() {
        return new Cone("cone", axisSamples, radialSamples, radius, height);
    }

}
