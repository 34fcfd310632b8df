/* Stand-in for the engine's physics library (com.seltafen.lib.physics, over jinngine), written for this project; not its code. */
package com.seltafen.lib.physics;

import com.ardor3d.framework.Updater;
import com.ardor3d.math.Matrix3;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.InjectContext;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.SpatialComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jinngine.physics.Body;
import jinngine.physics.Scene;

/**
 * A component moved by a jinngine Body of the stage's physics scene: the body is named by the
 * holder's id and starts where the node is placed.
 */
public class RigidBody extends SpatialComponent implements Updater {
    @InjectContext
    private EngineContext context;

    protected Body body;

    private final List<Force> forces = new ArrayList<Force>();

    @ApplyChanges
    protected void createBody() {
        body = new Body(getId());
        body.setPosition(getSpatial().getTranslation().getX(), getSpatial().getTranslation().getY(), getSpatial().getTranslation().getZ());
        customize(body);
        final Scene scene = context.getStage().getPhysics();
        scene.addBody(body);
        customizeForces(scene, body);
    }

    protected void customize(final Body body) {
    }

    protected void customizeForces(final Scene scene, final Body body) {
    }

    public Body getBody() {
        return body;
    }

    protected void addShape(final SphereShape shape) {
        body.setSphere(shape.mass, shape.radius, shape.restitution, shape.friction);
    }

    protected void addShape(final BoxShape shape) {
        body.setBox(shape.mass, shape.size.getX() / 2, shape.size.getY() / 2, shape.size.getZ() / 2);
    }

    /** Keeps the force until it has acted once (apply-once) or is deactivated. */
    public void addForce(final Force force) {
        force.body = body;
        if (!forces.contains(force)) {
            forces.add(force);
        }
    }

    /** Copies the body's place and turn to the spatial. */
    public void syncTransform() {
        final Body.State state = body.state;
        getSpatial().setTranslation(state.position.x, state.position.y, state.position.z);
        final Matrix3 rotation = new Matrix3();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                rotation.setValue(row, column, state.orientation.m[row][column]);
            }
        }
        getSpatial().setRotation(rotation);
    }

    public void init() {
    }

    /** Runs the forces for this frame; the stage's physics step then moves the body. */
    public void update(final ReadOnlyTimer timer) {
        for (final Iterator<Force> it = forces.iterator(); it.hasNext();) {
            final Force force = it.next();
            if (force.isActive()) {
                force.update(timer.getTimePerFrame());
            }
            if (!force.isActive()) {
                it.remove();
            }
        }
    }
}
