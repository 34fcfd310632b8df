/* Stand-in for the engine's particle effects (com.seltafen.effects), written for this project; not its code. */
package com.seltafen.effects.particle;

import com.ardor3d.math.Vector3;
import com.ardor3d.scenegraph.Node;
import com.seltafen.engine.component.SpatialComponent;

/** Emits bursts of particles. */
public class ParticleEmitter extends SpatialComponent {
    public void emit(final Node parent, final Vector3 position) {
    }
}
