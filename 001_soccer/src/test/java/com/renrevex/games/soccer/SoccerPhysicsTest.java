/*
 * Checks the ball's flight and bend, the sounds of its contacts, the keeper's jump and goal
 * counting on the built tree. startClear moves every player far off and swaps the ball's curve
 * force for a subclass that records each magnitude set, in curves, and each push applied, in
 * bends, while still calling through. Most tests swipe first so the round counts as kicked, then
 * use shoot or scoreAGoal to place the ball at a chosen spot, with or without a velocity, instead
 * of aiming it.
 */
package com.renrevex.games.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ardor3d.extension.effect.particle.ParticleSystem;
import com.ardor3d.extension.ui.UIPanel;
import com.ardor3d.extension.ui.backdrop.ImageBackdrop;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The flight, the contacts, the keeper's jump and the goal, through the start's tree. */
public class SoccerPhysicsTest extends SoccerTestBase {
	private static final int[][] STRAIGHT = { { 400, 60 }, { 400, 150 }, { 400, 250 }, { 400, 350 } };
	/** Aimed nearly straight, then turned back to the left: a curve strength of -0.125. */
	private static final int[][] CURVED = { { 400, 60 }, { 410, 150 }, { 440, 250 }, { 430, 350 }, { 380, 400 } };
	/**
	 * The tests expect one curves entry per kick, so index 1 holds the second kick's magnitude.
	 */
	private final List<Double> curves = new ArrayList<Double>();
	private final List<Double> bends = new ArrayList<Double>();

	/** Starts with the players and the keeper out of the way and the curve force watched. */
	private void startClear(int score, int highScore) throws Exception {
		start(score, highScore);
		for (Player player : stage.all(Player.class)) {
			// At (50, -0.1, 50) no player stands in the ball's path.
			player.setup(50, -0.1, 50);
		}
		// Both overrides call super, so the ball flies as before while being recorded.
		ball.curveForce = new CurveForce() {
			@Override
			public void setMagnitude(double magnitude) {
				curves.add(magnitude);
				super.setMagnitude(magnitude);
			}

			@Override
			protected void applyForce() {
				bends.add(linearMagnitude);
				super.applyForce();
			}
		};
	}

	private Vector3 position(String id) {
		// Copied so later frames don't change the returned value.
		return new Vector3(((com.seltafen.engine.component.SpatialComponent) stage.get(id).getComponent()).getSpatial()
				.getWorldTranslation());
	}

	/** The ball's sideways distance from the line from where it was kicked to the goal. */
	private double sideways(ReadOnlyVector3 from, ReadOnlyVector3 now) {
		// The aim is flattened onto the ground and normalized, and the result is the 2D cross
		// product of aim and movement; with aim (0,0,-1) and movement (1,0,-5) it is 0·(-5) -
		// (-1)·1 = 1, positive to the right of the aim.
		Vector3 aim = position("goal").subtractLocal(from);
		aim.setY(0);
		aim.normalizeLocal();
		Vector3 moved = now.subtract(from, null);
		return aim.getX() * moved.getZ() - aim.getZ() * moved.getX();
	}

	/** Shoots the ball at a body, or drops it when velocity is only downward. */
	private void shoot(double x, double y, double z, double vx, double vy, double vz) {
		// The velocity is set on the physics body after setup has placed the ball.
		ball.setup(new Vector3(x, y, z));
		ball.getBody().setVelocity(vx, vy, vz);
	}

	private void scoreAGoal() {
		swipe(STRAIGHT);
		// (0,0,-13) lies inside the goal bounds: the goal at z -12 plus the centre offset -1, with
		// extents 3.5, 1.2 and 1; two frames let the goal register.
		ball.setup(new Vector3(0, 0, -13));
		frames(2);
	}

	@Test
	public void theKickedBallFliesTowardTheAimAndBendsUntilItsFirstContact() throws Exception {
		startClear(0, 0);
		Vector3 from = position("ball");
		swipe(STRAIGHT);
		frames(8);
		Vector3 now = position("ball");
		assertTrue(now.getY() > from.getY() + 0.5);
		assertTrue(now.distance(from) > 5);
		assertEquals(0, sideways(from, now), 1e-6);

		// A new round lets the ball be kicked again.
		game.setupScene(false);
		swipe(CURVED);
		// The curved swipe's strength of -0.125 reaches the force scaled by 0.2.
		assertEquals(-0.125 * 0.2, curves.get(1), 1e-9);
		frames(8);
		assertTrue(bends.size() > 4);
		// At y -0.61, just below the resting height of -0.6 and moving down, the ball touches the
		// ground in the next frame; after that first contact no further push may come.
		shoot(30, -0.61, 30, 1, -0.02, 0);
		frames(1);
		int bent = bends.size();
		frames(3);
		assertEquals(bent, bends.size());
	}

	@Test
	public void theKickGrowsWithTheDistanceAndTheBendIsClamped() throws Exception {
		startClear(0, 0);
		double[] speeds = new double[2];
		for (int i = 0; i < 2; i++) {
			game.setupScene(false);
			// The kick force is expected to grow as the ball lies farther from the goal.
			ball.setDistance(10 + 10 * i);
			// The second swipe ends far left at x 100, asking for more bend than the clamp allows.
			swipe(i == 0 ? STRAIGHT : new int[][] { { 400, 60 }, { 410, 150 }, { 440, 250 }, { 430, 350 }, { 100, 400 } });
			speeds[i] = Math.hypot(ball.getBody().getVelocity().x, ball.getBody().getVelocity().z);
		}
		// kickForce at 10, 0.075 + 0.075 * (10 - 5) / 40 * 0.5 * 4 at 20.
		assertEquals(0.09375 / 0.075, speeds[1] / speeds[0], 0.05);
		// The clamp of -0.3, times the 0.2 scale.
		assertEquals(-0.3 * 0.2, curves.get(1), 1e-9);
	}

	@Test
	public void contactsPlayTheirSounds() throws Exception {
		startClear(0, 0);
		swipe(STRAIGHT);
		// The left post's front face is at z -11.9 and the ball of radius 0.3 starts at -11.2
		// moving at 5 toward it, so it reaches the post within three frames.
		shoot(-3.6, 0.3, -11.2, 0, 0, -5);
		frames(3);
		assertEquals(1, printedLines("sound pole-hit"));
		assertEquals(0, printedLines("sound crowd-groan"));
		assertEquals(0, printedLines("sound ball-hit"));
		frames(7);
		assertEquals(1, printedLines("sound crowd-groan"));

		// Dropped slowly from just above its rest, a soft landing: the volume must be at least 0.1
		// and below 1.
		shoot(20, -0.599, 20, 0, -0.5, 0);
		frames(1);
		assertTrue(printed.toString().matches("(?s).*sound ball-hit[^\\n]* volume 0\\.[1-9]\\d*\\n.*"));
		frames(20);
		int hits = printedLines("sound ball-hit");
		// Dropped from y 1 the landing is expected at volume 1.0.
		shoot(20, 1, 20, 0, 0, 0);
		frames(20);
		assertTrue(printed.toString().matches("(?s).*sound ball-hit[^\\n]* volume 1\\.0\\n.*"));
		assertTrue(printedLines("sound ball-hit") > hits);
		hits = printedLines("sound ball-hit");
		// Once the ball lies still, ten more frames add no hit sound.
		frames(10);
		assertEquals(hits, printedLines("sound ball-hit"));

		game.setupScene(false);
		swipe(STRAIGHT);
		((GoalKeeper) stage.get("goal-keeper").getComponent()).setup(10, -0.1, 10);
		// Shot at speed 8 from 0.8 in front of the moved keeper; the test expects this save to
		// bring the second groan.
		shoot(10, -0.3, 10.8, 0, 0, -8);
		frames(4);
		assertEquals(2, printedLines("sound crowd-groan"));
	}

	@Test
	public void theKeeperJumpsOncePerRoundTowardTheBallsPath() throws Exception {
		startClear(0, 0);
		GoalKeeper keeper = (GoalKeeper) stage.get("goal-keeper").getComponent();
		// Out of the way at (30, -0.1, 30), the keeper must not move before a kick.
		keeper.setup(30, -0.1, 30);
		frames(1);
		assertEquals(0, keeper.getBody().getVelocity().norm(), 1e-9);
		swipe(STRAIGHT);
		// The ball passes 2 to the keeper's left, so the jump is expected up and toward negative
		// x.
		shoot(28, 0, 32.5, 0, 0, -5);
		frames(3);
		jinngine.math.Vector3 jump = keeper.getBody().getVelocity();
		assertTrue(jump.y > 0);
		assertTrue(jump.x < 0);

		// Zeroed so any upward speed after the second shot would be a second jump in the same
		// round.
		keeper.getBody().setVelocity(0, 0, 0);
		shoot(28, 0, 32.5, 0, 0, -5);
		frames(3);
		assertTrue(keeper.getBody().getVelocity().y <= 0);
	}

	@Test
	public void aGoalCountsOncePerRound() throws Exception {
		startClear(0, 5);
		scoreAGoal();
		assertEquals(1, game.getScore());
		assertEquals(1, printedLines("sound goal"));
		assertTrue(printed.toString().contains("Goal! Score 1, high score 5"));
		// The goal saves the new score to the file at once.
		assertEquals(1, new ScoreFile().loadScore());
		UIPanel banner = (UIPanel) hud.getUIComponent(400, 500);
		// The banner under (400, 500) uses the 128-pixel-high image while the score is below the
		// high score.
		assertEquals(128, ((ImageBackdrop) banner.getBackdrop()).getImage().getHeight(), 0);

		// Putting the ball back into the goal in the same round adds nothing.
		ball.setup(new Vector3(0, 0, 0));
		frames(2);
		ball.setup(new Vector3(0, 0, -13));
		frames(2);
		assertEquals(1, game.getScore());

		Node field = (Node) game.getSpatial();
		Set<Spatial> bursts = new HashSet<Spatial>();
		// Over 40 frames exactly two particle systems, one per emitter, appear under the field,
		// and each has been detached by the end.
		for (int frame = 0; frame < 40; frame++) {
			frames(1);
			for (Spatial child : field.getChildren()) {
				if (child instanceof ParticleSystem) {
					bursts.add(child);
				}
			}
		}
		assertEquals(2, bursts.size());
		for (Spatial burst : bursts) {
			assertNull(burst.getParent());
		}

		((GoalKeeper) stage.get("goal-keeper").getComponent()).setup(10, -0.1, 10);
		shoot(10, -0.3, 10.8, 0, 0, -8);
		frames(4);
		// A keeper save after a goal brings no groan.
		assertEquals(0, printedLines("sound crowd-groan"));

		for (int goal = 0; goal < 5; goal++) {
			// Each new round removes the banner before the next goal.
			game.setupScene(false);
			assertNull(hud.getUIComponent(400, 500));
			scoreAGoal();
		}
		assertEquals(6, game.getScore());
		banner = (UIPanel) hud.getUIComponent(400, 500);
		// Past the high score of 5, the banner uses a 96-pixel-high image instead.
		assertEquals(96, ((ImageBackdrop) banner.getBackdrop()).getImage().getHeight(), 0);
	}
}
