/* Stand-in for the engine's particle effects (com.seltafen.effects), written for this project; not its code. */
package com.seltafen.effects.particle;

import com.ardor3d.extension.effect.particle.ParticleFactory;
import com.ardor3d.extension.effect.particle.ParticleSystem;
import com.ardor3d.math.ColorRGBA;
import com.ardor3d.math.Vector3;
import com.ardor3d.renderer.state.BlendState;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.controller.ComplexSpatialController.RepeatType;
import com.ardor3d.scenegraph.controller.SpatialController;
import com.seltafen.engine.component.SpatialComponent;

/** Emits bursts of Ardor3D particles. */
public class ParticleEmitter extends SpatialComponent {
    /** The longest a particle of a burst lives, in milliseconds. */
    static final double LIFE = 800;

    /** A short burst at position under parent, removed once its particles have died. */
    public void emit(final Node parent, final Vector3 position) {
        final ParticleSystem burst = ParticleFactory.buildParticles(getId() + "-burst", 60);
        burst.setEmissionDirection(Vector3.UNIT_Y);
        burst.setMaximumAngle(Math.PI);
        burst.setInitialVelocity(0.004);
        burst.setStartSize(0.3);
        burst.setEndSize(0.05);
        burst.setMinimumLifeTime(LIFE / 2);
        burst.setMaximumLifeTime(LIFE);
        burst.setReleaseRate(60);
        burst.setStartColor(ColorRGBA.YELLOW);
        burst.setEndColor(new ColorRGBA(1, 0, 0, 0));
        final BlendState blend = new BlendState();
        blend.setBlendEnabled(true);
        blend.setDestinationFunction(BlendState.DestinationFunction.One);
        burst.setRenderState(blend);
        burst.getParticleController().setRepeatType(RepeatType.CLAMP);
        burst.setTranslation(position);
        burst.forceRespawn();
        burst.addController(new SpatialController<Spatial>() {
            private double age;

            public void update(final double time, final Spatial caller) {
                age += time;
                if (age * 1000 > LIFE) {
                    caller.removeFromParent();
                }
            }
        });
        parent.attachChild(burst);
    }
}
