/* Stand-in for the engine's physics library (com.seltafen.lib.physics, over jinngine), written for this project; not its code. */
package com.seltafen.lib.physics;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;

/** A box-shaped body of the given full size. */
public class BoxShape {
    double mass = 1;
    final Vector3 size = new Vector3(1, 1, 1);

    public void setMass(final double mass) {
        this.mass = mass;
    }

    public void setSize(final ReadOnlyVector3 size) {
        this.size.set(size);
    }
}
