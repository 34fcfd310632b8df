/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.sound;

/** A sound named by the scene; the stand-in plays nothing, so the name is all it holds. */
public class Sound {
    private final String name;

    public Sound(final String name) {
        this.name = name;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Sound && ((Sound) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
