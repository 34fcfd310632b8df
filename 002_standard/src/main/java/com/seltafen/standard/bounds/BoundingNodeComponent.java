/*
 * Base for the bounds components: it makes the scene node a BoundingNode and keeps a typed handle
 * for subclasses to set volumes on.
 */
package com.seltafen.standard.bounds;

import com.ardor3d.scenegraph.Node;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.scenegraph.BoundingNode;

public abstract class BoundingNodeComponent extends SpatialComponent {

    private BoundingNode boundingNode;

    /**
     * Null until createNode has run.
     */
    public BoundingNode getBoundingNode() {
        return boundingNode;
    }

    @Override
    protected Node createNode() {
        boundingNode = new BoundingNode();
        return boundingNode;
    }

}
