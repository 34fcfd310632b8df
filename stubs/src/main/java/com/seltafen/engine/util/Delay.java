/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.util;

/** Runs a task once, when the given seconds of update time have passed. */
public class Delay {
    private double remaining;
    private Runnable task;

    public void start(final double seconds, final Runnable task) {
        remaining = seconds;
        this.task = task;
    }

    public void update(final double tpf) {
        if (task == null) {
            return;
        }
        remaining -= tpf;
        if (remaining <= 0) {
            final Runnable run = task;
            task = null;
            run.run();
        }
    }
}
