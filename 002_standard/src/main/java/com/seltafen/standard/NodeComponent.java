/*
 * Registers the engine's spatial component, unchanged, as the "node" component.
 */
package com.seltafen.standard;

import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

@Component("node")
public final class NodeComponent extends SpatialComponent { }
