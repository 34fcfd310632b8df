/*
 * Keeps the engine's single sound listener on the spatial this component is attached to, so sounds
 * are heard from that spatial's place and facing. apply takes the listener from the sound manager
 * held in the injected context. Each updateEffect then copies the spatial's world translation and
 * two world rotation columns to the listener. updateEffect does nothing until apply has found a
 * listener.
 */
package com.seltafen.standard.sound;

import com.ardor3d.math.Vector3;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.editing.Package;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.sound.SoundListener;
import com.seltafen.engine.sound.SoundManager;

@Package("Sounds")
@Component("sound-listener")
public class SoundListenerComponent extends SpatialComponent implements EffectUpdater {
	private SoundListener soundListener;
	@InjectContext
	private EngineContext context;
	
	/**
	 * Scratch vectors that getColumn fills in place on every update, so no new vector is allocated
	 * per frame.
	 */
	private Vector3 up = new Vector3();
	private Vector3 direction = new Vector3();
	
	@ApplyChanges
	protected void apply() {
		SoundManager soundManager = (SoundManager) context.getAttribute(ContextAttributes.SoundManager);
		soundListener = soundManager.getSoundListener();
	}

	@Override
	public void updateEffect(ReadOnlyTimer timer) {
		if(soundListener != null) {
			// Column 1 of the world rotation (the spatial's local Y axis) becomes the listener's
			// up, and column 2 (local Z axis) its facing direction.
			getSpatial().getWorldRotation().getColumn(1, up);
			getSpatial().getWorldRotation().getColumn(2, direction);
			soundListener.setPosition(getSpatial().getWorldTranslation());
			soundListener.setUp(up);
			soundListener.setDirection(direction);
		}
	}
}
