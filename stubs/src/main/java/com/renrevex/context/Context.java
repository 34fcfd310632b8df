/* Stand-in for the engine's component framework (com.renrevex), written for this project; not its code. */
package com.renrevex.context;

/** What a component may ask of the engine that runs it. */
public interface Context {
    Object getStage();

    Object getAttribute(Object key);
}
