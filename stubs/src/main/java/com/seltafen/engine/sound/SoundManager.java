/* Stand-in for the engine (com.seltafen.engine), written for this project; not its code. */
package com.seltafen.engine.sound;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the sound sources by id, and the one listener. */
public class SoundManager {
    private final Map<String, SoundSource> sources = new LinkedHashMap<String, SoundSource>();
    private final SoundListener listener = new SoundListener();

    public SoundSource addSoundSource(final String id, final Sound sound) throws IOException {
        final SoundSource source = new SoundSource(id, sound);
        sources.put(id, source);
        return source;
    }

    public void remove(final SoundSource source) {
        sources.values().remove(source);
    }

    public SoundSource getSoundSource(final String id) {
        return sources.get(id);
    }

    public SoundListener getSoundListener() {
        return listener;
    }
}
