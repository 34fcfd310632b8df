/*
 * Walks a scene graph and collects the spatials that carry user data, while refreshing each
 * visited spatial's controllers, world bound and world transform; StaticNodeComponent hands the
 * list to a StaticNode, which sorts it by world translation.
 */
package com.seltafen.standard.optmizer;

import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.visitor.Visitor;

import java.util.LinkedList;
import java.util.List;

public class MeshCollectorVisitor implements Visitor {

    private List<Spatial> meshes = new LinkedList<Spatial>();

    @Override
    public void visit(final Spatial spatial) {
        // Only spatials carrying user data are collected
        if (spatial.getUserData() != null) {
            meshes.add(spatial);
        }
        spatial.updateControllers(0);
        spatial.updateWorldBound(true);
        spatial.updateWorldTransform(true);
    }

    public List<Spatial> getMeshes() {
        return meshes;
    }

}
