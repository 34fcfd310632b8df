/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine;

import com.renrevex.context.Context;
import com.seltafen.engine.scenegraph.SceneStage;

import java.util.HashMap;
import java.util.Map;

/** The context of one stage: its attributes, whether the game plays, and the stage itself. */
public class EngineContext implements Context {
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();
    private final SceneStage stage;
    private final boolean playing;

    public EngineContext(final SceneStage stage, final boolean playing) {
        this.stage = stage;
        this.playing = playing;
    }

    @Override
    public Object getAttribute(final Object key) {
        return attributes.get(key);
    }

    public void setAttribute(final Object key, final Object value) {
        attributes.put(key, value);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public SceneStage getStage() {
        return stage;
    }

    public SceneStage getScene() {
        return stage;
    }
}
