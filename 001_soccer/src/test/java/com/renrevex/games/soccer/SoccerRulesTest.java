/*
 * Tests the rules a round rests on, mostly without playing one: GestureData's reading of points on
 * an 800 by 600 screen, CurveForce's rise and fall over time, how the score carries across rounds
 * and on ending, play without a score handler, and Utils turning a transform toward or onto the
 * camera.
 */
package com.renrevex.games.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ardor3d.math.Transform;
import com.ardor3d.math.Vector2;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector2;
import com.ardor3d.renderer.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules that the jobs of a round rest on. */
public class SoccerRulesTest extends SoccerTestBase {
	/**
	 * Pairs the values into points: (0, 60, 0, 200) gives (0,60) and (0,200); the count must be
	 * even.
	 */
	private static List<ReadOnlyVector2> points(double... xy) {
		List<ReadOnlyVector2> points = new ArrayList<ReadOnlyVector2>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new Vector2(xy[i], xy[i + 1]));
		}
		return points;
	}

	@Test
	public void gestureDataNeedsThreePointsAndFindsTheCurveOfASwipeThatTurnsBack() {
		GestureData data = new GestureData();
		// Three collinear points are enough and find no curve, so destination and direction match;
		// two points are not valid.
		data.calculate(points(0, 60, 0, 200, 0, 300), 800, 600);
		assertTrue(data.valid);
		assertFalse(data.foundCurve);
		assertEquals(data.destination, data.direction);
		data.calculate(points(0, 60, 0, 100), 800, 600);
		assertFalse(data.valid);

		// The swipe goes out to x 300 and turns back to 100, so a curve is found, with a negative
		// strength.
		data.calculate(points(0, 60, 100, 150, 300, 300, 200, 360, 100, 400), 800, 600);
		assertTrue(data.valid);
		assertTrue(data.foundCurve);
		assertEquals(0.5, data.directionX, 1e-9);
		assertEquals(0.375, data.directionY, 1e-9);
		assertEquals(-0.25, data.curveStrength, 1e-9);
		assertEquals(new Vector3(600, 360, 0), data.trailDirection);
		assertEquals(new Vector3(500, 400, 0), data.trailDestination);
	}

	@Test
	public void curveForceRisesToItsPeakFallsBackAndRestarts() {
		final List<Double> pushes = new ArrayList<Double>();
		// Without a call to super nothing is pushed; the pushes are only recorded.
		CurveForce curve = new CurveForce() {
			@Override
			protected void applyForce() {
				pushes.add(linearMagnitude);
			}
		};
		curve.setMagnitude(1);
		// 200 steps of 0.01: the push starts near 0, peaks at sin(π/3) ≈ 0.866 of the magnitude
		// near step 88 and falls back near 0.
		for (int i = 0; i < 200; i++) {
			curve.update(0.01);
		}
		int peak = pushes.indexOf(java.util.Collections.max(pushes));
		assertEquals(Math.sin(Math.PI / 3), pushes.get(peak), 0.01);
		assertEquals(88, peak, 1);
		assertTrue(pushes.get(0) < 0.02);
		assertTrue(pushes.get(pushes.size() - 1) < 0.02);
		int pushed = pushes.size();
		// Once the cycle is over, updates push nothing until a new magnitude is set.
		curve.update(0.01);
		assertEquals(pushed, pushes.size());
		// A new magnitude of 2 restarts the cycle: the first push is 2·sin(0.0075·π/2) ≈ 0.0236.
		curve.setMagnitude(2);
		curve.update(0.01);
		assertEquals(2 * Math.sin(0.0075 * Math.PI / 2), pushes.get(pushed), 1e-3);
	}

	private void scoreAGoal() {
		swipe(new int[][] { { 400, 60 }, { 400, 150 }, { 400, 250 }, { 400, 350 } });
		ball.setup(new Vector3(0, 0, -13));
		frames(2);
	}

	@Test
	public void aGoalKeepsTheStreakAtTheNextRoundAndOnLeaving() throws Exception {
		// Score 4 under high score 5: a goal makes 5, kept by the next round, and another makes 6,
		// which ending saves while the file's high score stays 5.
		start(4, 5);
		scoreAGoal();
		assertEquals(5, game.getScore());
		assertEquals(5, new ScoreFile().loadScore());
		game.setupScene(false);
		assertEquals(5, game.getScore());
		scoreAGoal();
		assertEquals(6, game.getScore());
		stage.end();
		assertEquals(6, new ScoreFile().loadScore());
		assertEquals(5, new ScoreFile().loadHighScore());
	}

	@Test
	public void withoutAScoreHandlerTheGameStillPlays() throws Exception {
		// No handler: scores start at 0 and no file is ever written.
		start(null, null);
		assertEquals(0, game.getScore());
		scoreAGoal();
		assertEquals(1, game.getScore());
		// The first new round keeps the streak after the goal; the second, with no goal, ends it,
		// so the high score holds the 1.
		game.setupScene(false);
		game.setupScene(false);
		assertEquals(0, game.getScore());
		assertEquals(1, game.getHighScore());
		stage.end();
		assertFalse(scoreFile.exists());
	}

	@Test
	public void utilsTurnATransformToTheCamera() {
		// Built only so a current camera exists, which the next lines assert and move.
		new com.seltafen.engine.scenegraph.SceneStage(true);
		Camera camera = Camera.getCurrentCamera();
		assertNotNull(camera);
		// With the camera on +x looking at the origin, local z must turn to +x, toward the camera.
		camera.setLocation(10, 0, 0);
		camera.lookAt(Vector3.ZERO, Vector3.UNIT_Y);
		Transform transform = new Transform();
		Utils.rotateToCamera(transform);
		assertTrue(transform.getMatrix().applyPost(Vector3.UNIT_Z, null).distance(Vector3.UNIT_X) < 1e-9);

		// With the camera straight above, the transform must stay unrotated.
		camera.setLocation(0, 10, 0);
		transform = new Transform();
		Utils.rotateToCamera(transform);
		assertTrue(transform.getMatrix().isIdentity());

		// fromCamera copies the camera's location into the translation and its direction into
		// local z.
		camera.setLocation(1, 2, 3);
		camera.lookAt(Vector3.ZERO, Vector3.UNIT_Y);
		Utils.fromCamera(transform);
		assertEquals(new Vector3(1, 2, 3), transform.getTranslation());
		assertTrue(transform.getMatrix().applyPost(Vector3.UNIT_Z, null).distance(camera.getDirection()) < 1e-9);
	}
}
