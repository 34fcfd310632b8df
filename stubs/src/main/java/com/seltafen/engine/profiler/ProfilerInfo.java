/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.profiler;

/** Counts what the renderer did. */
public class ProfilerInfo {
    private int displayListRenders;

    public void increaseDisplayListRender() {
        displayListRenders++;
    }
}
