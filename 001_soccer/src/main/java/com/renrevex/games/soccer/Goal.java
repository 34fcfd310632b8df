/*
 * Registers the goal as a plain spatial component named "goal".
 */
package com.renrevex.games.soccer;

import com.renrevex.annotation.Component;
import com.seltafen.engine.component.SpatialComponent;

@Component("goal")
public class Goal extends SpatialComponent {

}
