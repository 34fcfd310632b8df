/*
 * A Player that dives once per setup toward the kicked ball. On each update after the kick, once
 * the ball is within a randomised distance, it aims a one-shot force and rotation at a point ahead
 * of the ball along its velocity.
 */
package com.renrevex.games.soccer;

import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.seltafen.lib.physics.Force;

import java.util.Random;

import jinngine.physics.Body;
import jinngine.physics.Scene;

@Component("goal-keeper")
public class GoalKeeper extends Player {
    @Attribute
    private Ball ball;
    @Attribute("30")
    private double jumpStrength;
    @Attribute("4")
    private double jumpTriggerDistance;

    private boolean jumped;
    private Random random = new Random();
    private double jumpDistance; // trigger distance + some random
    private Force jumpForce;
    private Vector3 jumpDirection = new Vector3();
    @Attribute("30")
    private double jumpAngleStrength;

    @Override
    public void update(final ReadOnlyTimer timer) {
        super.update(timer);
        if (ball != null && ball.isKicked() && !jumped) {
            final ReadOnlyVector3 bt = ball.getSpatial().getWorldTranslation();
            final ReadOnlyVector3 mt = getSpatial().getWorldTranslation();
            final double dist = bt.distance(mt);
            if (dist < jumpDistance) {
                final jinngine.math.Vector3 v = ball.getBody().getVelocity().normalize();
                jumpDirection.set(bt);
                // The aim point is the ball position plus its normalised velocity scaled by the
                // distance, with the horizontal parts cut to 70% and one unit added upward. For
                // example, at distance 4 with velocity along z, the point is 2.8 ahead in z and 1
                // higher.
                jumpDirection.addLocal(v.x*dist*0.7, v.y*dist+1, v.z*dist*0.7);
                jumpDirection.subtractLocal(mt);
                jumpDirection.normalizeLocal();
                jumped = true;
                // The rotation axis is z, scaled by minus the dive's x component, so dives to
                // opposite sides tilt the keeper in opposite directions.
                final Vector3 jumpRot = new Vector3(0, 0, -jumpDirection.getX());
                jumpRot.normalizeLocal();
                jumpForce.setForce(jumpStrength, jumpDirection, jumpAngleStrength, jumpRot);
                addForce(jumpForce);
            }
        }
    }

    @Override
    public void setup(final double x, final double y, final double z) {
        super.setup(x, y, z);
        jumped = false;
        // The trigger distance is the attribute plus up to 25% at random, so the default of 4
        // gives a value from 4 to 5; jumped is cleared so the keeper can dive again.
        jumpDistance = jumpTriggerDistance + random.nextDouble() * jumpTriggerDistance * 0.25;
    }

    @Override
    protected void customizeForces(final Scene scene, final Body body) {
        super.customizeForces(scene, body);
        // jumpForce exists only after customizeForces runs, and update() uses it as soon as the
        // ball is kicked and close enough.
        jumpForce = new Force();
        jumpForce.setApplyOnce(true);
    }

}
