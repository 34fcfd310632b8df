/*
 * Groups the spatials of its child scene components under one node and, on init, replaces them
 * with a StaticNode quadtree. apply reattaches each child SceneNode's spatial, and init collects
 * the user-data spatials from that node, so init relies on apply having run first.
 */
package com.seltafen.standard.optmizer;

import com.ardor3d.framework.Updater;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.InjectComponentHolder;
import com.renrevex.annotation.InjectParent;
import com.renrevex.annotation.editing.Hint;
import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.component.SceneNode;

import java.util.List;

@Hint("Compile meshes in one static node")
public class StaticNodeComponent implements SceneNode, Updater {

    @Attribute("10")
    private int meshPerLeaf = 10;
    
    @Attribute("5000")
    private int worldSize = 5000;
    
    @Attribute("10")
    private double minimumLeafSize;
    
    private Node node = new Node();

    @InjectComponentHolder
    private ComponentHolder componentHolder;

    @InjectParent
    private SceneNode parent;

    private StaticNode staticNode;

    @ApplyChanges
    protected void apply() {
        // The node's children are rebuilt from scratch on each apply to match the holder's current
        // SceneNode children.
        node.detachAllChildren();
        final List<SceneNode> children = componentHolder.getChildren(SceneNode.class);
        for (SceneNode sceneNode : children) {
            node.attachChild(sceneNode.getSpatial());
        }
    }

    @Override
    public Spatial getSpatial() {
        return node;
    }

    @Override
    public SceneNode getParent() {
        return parent;
    }

    /**
     * The tree root is centered at (0, 0) with edge worldSize; afterwards the collected spatials
     * are reached only through the tree, which replaces the node's direct children.
     */
    public void init() {
        MeshCollectorVisitor visitor = new MeshCollectorVisitor();
        node.acceptVisitor(visitor, true);
        StaticNode.Options options = new StaticNode.Options();
        options.setMeshPerLeaf(meshPerLeaf);
        options.setMinimumLeafSize(minimumLeafSize);
        staticNode = new StaticNode(options);
        staticNode.setMeshes(visitor.getMeshes());
        staticNode.setBounds(0, 0, worldSize);
        staticNode.subdivide();
        node.detachAllChildren();
        node.attachChild(staticNode);
    }

    @Override
    public void update(ReadOnlyTimer timer) {
    }
}
