/*
 * Creates an Ardor3D Capsule mesh from an editable radius and height, both defaulting to 1, and
 * three sample counts defaulting to 8; the constructor takes the sample counts first, then radius
 * and height.
 */
package com.seltafen.standard.shape;

import com.ardor3d.scenegraph.shape.Capsule;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;

@com.renrevex.annotation.editing.Package("Shapes")
@Component("capsule")
public class CapsuleComponent extends ShapeComponent<Capsule> {

    @Attribute("1")
    private double radius;

    @Attribute("1")
    private double height;

    @Attribute("8")
    private int axisSamples;

    @Attribute("8")
    private int radialSamples;

    @Attribute("8")
    private int sphereSamples;



    @Override
    public Capsule createShape() {
        return new Capsule("Capsule", axisSamples, radialSamples, sphereSamples, radius, height);
    }

}
