/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.component;

/** A component with no spatial of its own: its children's spatials hang under its parent's. */
public class SimpleComponent {
}
