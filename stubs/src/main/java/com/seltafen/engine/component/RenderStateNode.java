/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

import com.ardor3d.scenegraph.Spatial;

/** Sets its render states on the parent's spatial. */
public interface RenderStateNode {
    void applyRenderState(Spatial spatial);
}
