/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.hint.CullHint;
import com.renrevex.annotation.Attribute;
import com.renrevex.component.ComponentHolder;

/** A component with a node of its own, placed at its position under its parent's spatial. */
public class SpatialComponent implements SceneNode {
    protected Spatial spatial;

    @Attribute("0,0,0")
    private ReadOnlyVector3 position;

    private ComponentHolder componentHolder;
    private SceneNode parent;

    /** Called by the stage: makes the node, fills it and hangs it under parentNode. */
    public void attach(final ComponentHolder holder, final SceneNode parent, final Node parentNode) {
        componentHolder = holder;
        this.parent = parent;
        final Node node = createNode();
        spatial = node;
        node.setName(holder.getId());
        node.setUserData(holder);
        node.setTranslation(position);
        attachSpatials(node);
        parentNode.attachChild(node);
    }

    protected Node createNode() {
        return new Node();
    }

    protected void attachSpatials(final Node node) {
    }

    @Override
    public Spatial getSpatial() {
        return spatial;
    }

    @Override
    public SceneNode getParent() {
        return parent;
    }

    public void setVisible(final boolean visible) {
        spatial.getSceneHints().setCullHint(visible ? CullHint.Inherit : CullHint.Always);
    }

    public ReadOnlyVector3 getPosition() {
        return spatial.getTranslation();
    }

    public String getId() {
        return componentHolder.getId();
    }

    public ComponentHolder getComponentHolder() {
        return componentHolder;
    }
}
