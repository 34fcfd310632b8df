/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine;

/** Keys of what the engine puts in its context. */
public enum ContextAttributes {
    SoundManager, LogicalLayer, UIHud, CanvasRenderer, ProfilerInfo
}
