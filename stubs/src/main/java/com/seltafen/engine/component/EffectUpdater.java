/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

import com.ardor3d.util.ReadOnlyTimer;

/** Updated every frame, after the Updaters. */
public interface EffectUpdater {
    void updateEffect(ReadOnlyTimer timer);
}
