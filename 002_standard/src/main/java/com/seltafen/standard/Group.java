/*
 * Marks a plain scene-graph node type as the "group" component, with an editor hint and no added
 * behaviour.
 */
package com.seltafen.standard;

import com.renrevex.annotation.Component;
import com.renrevex.annotation.editing.Hint;
import com.seltafen.engine.component.SimpleComponent;

@Hint("Simple group node")
@Component("group")
public class Group extends SimpleComponent { }
