/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

/** Updated every frame, after the EffectUpdaters. */
public interface Dynamic {
    void updateDynamicStates(double time);
}
