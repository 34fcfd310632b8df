/* Stand-in for the engine's component framework (com.renrevex), written for this project; not its code. */
package com.renrevex.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of a stage's component tree: a component with its id, its parent holder, its child
 * holders and the attribute values that the tree sets for it.
 */
public class ComponentHolder {
    private final String id;
    private final Object component;
    private final ComponentHolder parent;
    private final List<ComponentHolder> children = new ArrayList<ComponentHolder>();
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public ComponentHolder(final String id, final Object component, final ComponentHolder parent) {
        this.id = id;
        this.component = component;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getId() {
        return id;
    }

    public Object getComponent() {
        return component;
    }

    public ComponentHolder getParent() {
        return parent;
    }

    /** The direct children's components of that type, in order. */
    public <T> List<T> getChildren(final Class<T> type) {
        final List<T> found = new ArrayList<T>();
        for (final ComponentHolder child : children) {
            if (type.isInstance(child.component)) {
                found.add(type.cast(child.component));
            }
        }
        return found;
    }

    /**
     * Sets an attribute: a string is parsed by the field's type (or names another holder of the
     * tree by id), any other value is given as it is.
     */
    public ComponentHolder set(final String attribute, final Object value) {
        attributes.put(attribute, value);
        return this;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
