/*
 * Plays rounds of the tree that SoccerStart.build makes, driven by SoccerTestBase's scripted mouse
 * and fixed frames, and checks what the round sets up, the hint and trail while dragging, the
 * single kick, the camera and reset button, the HUD labels, the players' sprites and what reaches
 * the score file. Each test passes its own score and high score to start, which writes them to a
 * new temporary file, so no test sees another's saves. Sounds and goal messages are counted in the
 * captured standard output.
 */
package com.renrevex.games.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ardor3d.extension.ui.UILabel;
import com.ardor3d.extension.ui.UIPanel;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.scenegraph.hint.CullHint;
import com.seltafen.standard.mesh.BillboardComponent;

import org.junit.Test;

/** The jobs of a round, played through the start's tree with a scripted mouse. */
public class SoccerGameTest extends SoccerTestBase {
	/**
	 * A straight downward drag at x 400 from y 60 to 350; swipe presses at the first point and
	 * spends two frames at each point.
	 */
	private static final int[][] STRAIGHT = { { 400, 60 }, { 400, 150 }, { 400, 250 }, { 400, 350 } };

	/**
	 * Distance in the ground plane, with height left out: (0,5,0) and (3,0,4) are 5 apart.
	 */
	private double horizontal(ReadOnlyVector3 a, ReadOnlyVector3 b) {
		return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
	}

	/**
	 * World position of a holder whose component is a SpatialComponent; any other component fails
	 * the cast.
	 */
	private ReadOnlyVector3 at(String id) {
		return ((com.seltafen.engine.component.SpatialComponent) stage.get(id).getComponent()).getSpatial()
				.getWorldTranslation();
	}

	@Test
	public void aRoundIsSetUp() throws Exception {
		// start has already run one frame when this returns.
		start(2, 5);
		ReadOnlyVector3 ballAt = at("ball"), goalAt = at("goal");
		// Only a range is checked for the ball's start, so the test holds wherever in it the round
		// puts the ball.
		assertTrue(ballAt.getX() >= -10 && ballAt.getX() < 10 && ballAt.getZ() >= 0 && ballAt.getZ() < 20);
		// The ground box at y -1.4 with height 1 has its top at -0.9; a ball of radius 0.3 resting
		// on it sits at -0.6.
		assertEquals(-0.6, ballAt.getY(), 1e-9);
		double toGoal = horizontal(ballAt, goalAt);
		assertEquals(9, horizontal(ballAt, at("player1")), 0.6);
		assertTrue(horizontal(at("player1"), goalAt) < toGoal);
		double keeperToGoal = horizontal(at("goal-keeper"), goalAt);
		// The keeper is between 3 and hypot(1.5, 7), about 7.16, from the goal.
		assertTrue(keeperToGoal >= 3 - 1e-9 && keeperToGoal <= Math.hypot(1.5, 7));
		Camera camera = Camera.getCurrentCamera();
		assertEquals(13 - 7 * 0.06, camera.getLocation().getY(), 1e-9);
		assertEquals(toGoal + 6, horizontal(camera.getLocation(), goalAt), 1e-6);
		// Forty more frames bring the camera down to height 1.
		frames(40);
		assertEquals(1, camera.getLocation().getY(), 1e-9);
		assertEquals(1, printedLines("sound auth "));
		assertEquals(2, game.getScore());
		assertEquals(5, game.getHighScore());
		// The hint under the screen centre is present before any drag; the next test expects it
		// gone once the mouse drags.
		assertNotNull(hud.getUIComponent(400, 300));
	}

	@Test
	public void draggingHidesTheHintAndDrawsTheTrail() throws Exception {
		start(0, 0);
		// The press is sent twice, as swipe does, so the button is down at the start point for two
		// frames.
		mouse(400, 60, true);
		mouse(400, 60, true);
		frames(1);
		mouse(400, 200, true);
		frames(1);
		mouse(400, 350, true);
		frames(1);
		assertNull(hud.getUIComponent(400, 300));
		GestureTrail trail = (GestureTrail) stage.get("gesture-trail").getComponent();
		// The trail keeps the press point as origin and the latest point as direction, in screen
		// coordinates with z 0.
		assertEquals(new Vector3(400, 60, 0), trail.getOrigin());
		assertEquals(new Vector3(400, 350, 0), trail.getDirection());
		assertTrue(trail.getSpatial().getSceneHints().getCullHint() != CullHint.Always);
		// Dragging alone never kicks; the kick comes only on release.
		assertFalse(ball.isKicked());
	}

	@Test
	public void releasingAValidSwipeKicksOnce() throws Exception {
		start(0, 0);
		// A press and release at one point is not a valid swipe, so nothing is kicked.
		mouse(400, 60, true);
		mouse(400, 60, false);
		assertFalse(ball.isKicked());
		swipe(STRAIGHT);
		assertTrue(ball.isKicked());
		assertEquals(1, printedLines("sound kick-sound"));
		// A second swipe in the same round adds no kick sound.
		swipe(STRAIGHT);
		assertEquals(1, printedLines("sound kick-sound"));
	}

	@Test
	public void afterTheKickTheCameraFollowsAndResetStartsANewRound() throws Exception {
		// Score 7 above high score 5: after the missed round the score must drop to 0 and the high
		// score take the 7.
		start(7, 5);
		frames(40);
		swipe(STRAIGHT);
		// Copied so the comparison uses the height from before the next five frames.
		Vector3 before = new Vector3(Camera.getCurrentCamera().getLocation());
		frames(5);
		Camera camera = Camera.getCurrentCamera();
		assertTrue(camera.getLocation().getY() > before.getY());
		assertTrue(ui.getResetButton().isVisible());
		// Move onto the reset button, press and release there, one frame each.
		mouse(760, 560, false);
		mouse(760, 560, true);
		mouse(760, 560, false);
		assertFalse(ball.isKicked());
		assertEquals(1, printedLines("sound kick-sound"));
		assertFalse(ui.getResetButton().isVisible());
		assertEquals(0, game.getScore());
		assertEquals(7, game.getHighScore());
		// A new ScoreFile reads the file from disk, so this checks what the reset saved, not the
		// game's memory.
		ScoreFile saved = new ScoreFile();
		assertEquals(0, saved.loadScore());
		assertEquals(7, saved.loadHighScore());
	}

	@Test
	public void theHudShowsTheHighScoreAndTheScore() throws Exception {
		start(3, 8);
		UIPanel panel = (UIPanel) ui.getUIComponent();
		// The high score label is the panel's first child and the score its second.
		assertEquals("8", ((UILabel) panel.getChild(0)).getText());
		assertEquals("3", ((UILabel) panel.getChild(1)).getText());
	}

	@Test
	public void playersShowOneSpriteOfTheirTeamOrTheLastOne() throws Exception {
		start(0, 0);
		for (String id : new String[] { "player1", "player2", "player3", "player4", "player5", "goal-keeper" }) {
			int shown = 0;
			for (BillboardComponent sprite : stage.get(id).getChildren(BillboardComponent.class)) {
				if (sprite.getSpatial().getSceneHints().getCullHint() != CullHint.Always) {
					shown++;
					// The keeper must show its _highscore sprite and each player one _red sprite.
					assertTrue(sprite.getId(), sprite.getId().contains(id.equals("goal-keeper") ? "_highscore" : "_red"));
				}
			}
			assertEquals(id, 1, shown);
		}
		Player player = (Player) stage.get("player1").getComponent();
		// green matches none of player1's sprites, so after setup the last of its three
		// billboards, the blue one, is expected shown.
		player.setTeam("green");
		player.setup(0, 0, 0);
		BillboardComponent last = stage.get("player1").getChildren(BillboardComponent.class).get(2);
		assertTrue(last.getSpatial().getSceneHints().getCullHint() != CullHint.Always);
	}

	@Test
	public void closingWithoutAGoalEndsTheStreak() throws Exception {
		// Ending the stage with no goal saves score 0 and lets the high score take the 6.
		start(6, 4);
		stage.end();
		ScoreFile saved = new ScoreFile();
		assertEquals(0, saved.loadScore());
		assertEquals(6, saved.loadHighScore());
	}
}
