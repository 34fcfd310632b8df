/*
 * A box-shaped rigid body for a player, shown through one of its billboard sprite children.
 * customize() gives the body its shape, moves its centre of mass and collects the sprites. setup()
 * later teleports the body, clears its motion and picks a sprite for the team, so it depends on
 * customize() having run first.
 */
package com.renrevex.games.soccer;

import com.ardor3d.framework.Updater;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectComponentHolder;
import com.renrevex.component.ComponentHolder;
import com.seltafen.lib.physics.BoxShape;
import com.seltafen.lib.physics.Force;
import com.seltafen.lib.physics.RigidBody;
import com.seltafen.standard.mesh.BillboardComponent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jinngine.math.Matrix3;
import jinngine.physics.Body;
import jinngine.physics.Scene;

@Component("player")
public class Player extends RigidBody implements Updater {
    @Attribute("0.5,1.6,0.5")
	private ReadOnlyVector3 size;
    @InjectComponentHolder
    private ComponentHolder componentHolder;
    private List<BillboardComponent> sprites;
	@Attribute("highscore")
	private String team = "highscore";
    private boolean firstSetup = true;

    @Override
	protected void customize(final Body body) {
		// Add a box shape (as player shape)
		final BoxShape boxShape = new BoxShape();
		boxShape.setMass(0.2);
        boxShape.setSize(size);
		addShape(boxShape);
		// Puts the centre of mass one unit below the body origin, lower than the box's half-height
		// of 0.8 at the default size.
		body.state.centreofmass.y = -1;

        sprites = componentHolder.getChildren(BillboardComponent.class);
	}

	public void setup(final double x, final double y, final double z) {
        // Move player to the start location
        body.setOrientation(Matrix3.identity());
        body.setPosition(x, y, z);
        body.setVelocity(0, 0, 0);
        body.setAngularVelocity(0, 0, 0);
        syncTransform();

        // Every setup except the first adds a one-shot downward force of strength 1.
        if (!firstSetup) {
    		final Force force = new Force();
    		force.setForce(1, Vector3.NEG_UNIT_Y);
    		force.setApplyOnce(true);
    		addForce(force);
        } else {
        	firstSetup = false;
        }

		// Hide all sprites and show a random one of the team, or the last one if the team has none
		BillboardComponent defaultSprite = null;
		final List<BillboardComponent> teamSprites = new LinkedList<>();
		// A sprite belongs to the team when its id contains "_" plus the team name, e.g.
		// "_highscore" for the default team. defaultSprite ends up as the last sprite in the list.
		for (final BillboardComponent sprite : sprites) {
			defaultSprite = sprite;
			sprite.setVisible(false);
			if (sprite.getId().contains("_" + team)) {
				teamSprites.add(sprite);
			}
		}
		// Shuffling and then taking the first entry picks one team sprite at random.
		Collections.shuffle(teamSprites);
		if (teamSprites.isEmpty()) {
			defaultSprite.setVisible(true);
		} else {
			teamSprites.get(0).setVisible(true);
		}
		getSpatial().updateGeometricState(0);
	}

	public void setTeam(final String team) {
		this.team = team;
	}

	/**
	 * Left empty, so a plain player adds no forces; GoalKeeper calls this and then creates its
	 * jump force.
	 */
	@Override
	protected void customizeForces(final Scene scene, final Body body) {
	}
}
