/*
 * Gives a spatial its own sound source, built from the sound, playing, volume, pitch and delay
 * attributes. apply registers the source with the sound manager from the injected context under
 * the component id. apply rebuilds the source only when the sound changes, but pushes the other
 * attributes on every call. remove gives the source back to the manager. updateEffect keeps the
 * source at the spatial's world position, and the gizmo methods show a sound icon there in the
 * editor.
 */
package com.seltafen.standard.sound;

import com.ardor3d.math.type.ReadOnlyVector2;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.ApplyRemoval;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.editing.Hint;
import com.renrevex.annotation.editing.Package;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.EffectUpdater;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.gizmo.Gizmo;
import com.seltafen.engine.gizmo.SpriteGizmoNode;
import com.seltafen.engine.sound.Sound;
import com.seltafen.engine.sound.SoundManager;
import com.seltafen.engine.sound.SoundSource;

import java.io.IOException;

@Package("Sounds")
@Component("sound-source")
public class SoundSourceComponent extends SpatialComponent implements Gizmo, EffectUpdater {
	@Attribute
	private Sound sound;
	@Attribute("true")
	private boolean playing;
	/**
	 * For volume, pitch and delay, X goes to the base setter and Y to the matching random setter
	 * in apply.
	 */
	@Hint("Volume range (min,max)")
	@Attribute("1,1")
	private ReadOnlyVector2 volume;
	@Hint("Pitch range (min,max)")
	@Attribute("1,1")
	private ReadOnlyVector2 pitch;
	@Hint("Delay range (min,max)")
	@Attribute("0,0")
	private ReadOnlyVector2 delay;
	@InjectContext
	private EngineContext context;
	private SoundSource soundSource;
	/**
	 * The sound the current source was built for; apply compares against it with equals so an
	 * unchanged sound keeps its source.
	 */
	private Sound lastSound;

	
	private SpriteGizmoNode gizmo;
	
	@ApplyChanges
	protected void apply() {
		if(sound != null && !sound.equals(lastSound)) {
			// lastSound is set before the try, so a sound whose load throws IOException is not
			// tried again until the sound attribute changes; soundSource then stays null.
			lastSound = sound;
			try {
				// Any old source is handed back to the manager before the new one is added under
				// the same id.
				remove();
				SoundManager soundManager = (SoundManager) context.getAttribute(ContextAttributes.SoundManager);
				soundSource = soundManager.addSoundSource(getId(), sound);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

		// Runs on every apply, so edits to playing, volume, pitch or delay reach the source
		// without rebuilding it; with defaults "1,1" volume and random volume are both 1.
		if(soundSource != null) {
			soundSource.setPlaying(playing);
			soundSource.setPitch(pitch.getXf());
			soundSource.setVolume(volume.getXf());
			soundSource.setDelay(delay.getXf());
			soundSource.setRandomPitch(pitch.getYf());
			soundSource.setRandomVolume(volume.getYf());
			soundSource.setRandomDelay(delay.getYf());
		}
	}
	
	@ApplyRemoval
	protected void remove() {
		// Returns quietly when no source exists, as on apply's first call; clearing the field
		// stops updateEffect from moving a removed source.
		if(soundSource != null) {
			SoundManager soundManager = (SoundManager) context.getAttribute(ContextAttributes.SoundManager);
			soundManager.remove(soundSource);
			soundSource = null;
		}
	}

	@Override
	public void updateEffect(ReadOnlyTimer timer) {
		if(soundSource != null) {
			// Only the position follows the spatial; no orientation is passed to the source.
			soundSource.setPosition(getSpatial().getWorldTranslation());
		}
	}

	@Override
	public void initGizmos() {
		// updateGizmos and getGizmo use this field, so initGizmos has to run before them; the
		// selected flag is not used.
		gizmo = new SpriteGizmoNode(getComponentHolder(), "icons/sound-icon.png");
	}

	@Override
	public void updateGizmos(ReadOnlyTimer timer, boolean selected) {
		gizmo.setTranslation(getSpatial().getWorldTranslation());
	}

	@Override
	public Spatial getGizmo() {
		return gizmo;
	}
}
