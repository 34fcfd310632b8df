/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.gizmo;

import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.util.ReadOnlyTimer;

/** A component that shows an editor helper while the stage is not playing. */
public interface Gizmo {
    void initGizmos();

    void updateGizmos(ReadOnlyTimer timer, boolean selected);

    Spatial getGizmo();
}
