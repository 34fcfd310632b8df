package com.renrevex.games.soccer;

import com.ardor3d.math.type.ReadOnlyVector3;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.lib.physics.BoxShape;
import com.seltafen.lib.physics.RigidBody;

import jinngine.physics.Body;

/**
 * A box that nothing moves (mass 0), such as the ground and the goal's posts and crossbar. Its
 * body's identifier is its id, so the ball knows a "pole" when it hits one.
 */
@Component("static-body")
public class StaticBody extends RigidBody {
    @Attribute("1,1,1")
    private ReadOnlyVector3 size;

    @Override
    protected void customize(final Body body) {
        final BoxShape box = new BoxShape();
        box.setMass(0);
        box.setSize(size);
        addShape(box);
    }
}
