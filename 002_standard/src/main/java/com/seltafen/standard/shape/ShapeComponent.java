/*
 * Base for components that build one mesh: subclasses supply createShape, and attachSpatials
 * creates the mesh, bounds it and attaches it to the node.
 */
package com.seltafen.standard.shape;

import com.ardor3d.bounding.BoundingBox;
import com.ardor3d.scenegraph.Mesh;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.event.DirtyType;
import com.seltafen.engine.component.SpatialComponent;

public abstract class ShapeComponent<T extends Mesh> extends SpatialComponent {

    protected T shape;

    public abstract T createShape();

    @Override
    protected void attachSpatials(final Node node) {
        shape = createShape();
        // Any bound set by createShape is replaced by an axis-aligned box fitted to the mesh's
        // vertices.
        shape.setModelBound(new BoundingBox());
        shape.updateModelBound();
        node.attachChild(shape);
        // Marking the component's spatial bounding-dirty makes its world bound include the new
        // shape.
        getSpatial().markDirty(DirtyType.Bounding);
    }

}
