/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

import com.ardor3d.scenegraph.Spatial;

/** A component that has a spatial in the scene. */
public interface SceneNode {
    Spatial getSpatial();

    SceneNode getParent();
}
