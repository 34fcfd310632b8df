/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.scenegraph;

import com.ardor3d.bounding.BoundingVolume;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.event.DirtyType;

/** A node whose world bound is a fixed volume, moved with the node, whatever its children. */
public class BoundingNode extends Node {
    private BoundingVolume boundingVolume;

    public void setBoundingVolume(final BoundingVolume boundingVolume) {
        this.boundingVolume = boundingVolume;
        markDirty(DirtyType.Bounding);
    }

    @Override
    public void updateWorldBound(final boolean recurse) {
        if (boundingVolume == null) {
            super.updateWorldBound(recurse);
            return;
        }
        _worldBound = boundingVolume.transform(getWorldTransform(), _worldBound);
        clearDirty(DirtyType.Bounding);
    }
}
