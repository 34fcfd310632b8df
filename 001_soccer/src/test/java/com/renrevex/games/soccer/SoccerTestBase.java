/*
 * Builds the soccer tree on a headless stage for the tests and feeds it scripted input. start
 * writes the scores to a fresh temporary file that the soccer.scores property names, builds the
 * tree, looks up the game, ball, HUD component and UIHud, wires a PhysicalLayer whose mouse drains
 * the mouse queue into the stage's LogicalLayer, captures System.out into printed and runs one
 * frame. mouse queues one state and runs a frame so it is polled at once; swipe is built from
 * mouse; frames steps triggers, stage and HUD by a fixed 0.06. restoreOut puts System.out back
 * after each test.
 */
package com.renrevex.games.soccer;

import com.ardor3d.extension.ui.UIHud;
import com.ardor3d.input.ButtonState;
import com.ardor3d.input.FocusWrapper;
import com.ardor3d.input.KeyEvent;
import com.ardor3d.input.KeyboardWrapper;
import com.ardor3d.input.MouseButton;
import com.ardor3d.input.MouseState;
import com.ardor3d.input.MouseWrapper;
import com.ardor3d.input.PhysicalLayer;
import com.ardor3d.input.logical.LogicalLayer;
import com.google.common.collect.EnumMultiset;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.scenegraph.SceneStage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;

import org.junit.After;

/**
 * The game's tree built by SoccerStart.build on a headless stage, with a score file of its own
 * and the mouse scripted into the stage's LogicalLayer and UIHud, as the window wires them.
 */
public abstract class SoccerTestBase {
	protected final SceneStage stage = new SceneStage(true);
	/**
	 * States queued by mouse, handed over all at once on the next poll.
	 */
	protected final LinkedList<MouseState> mouse = new LinkedList<MouseState>();
	protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept so restoreOut can put it back.
	 */
	private final PrintStream out = System.out;
	protected File scoreFile;
	protected Game game;
	protected Ball ball;
	protected GameUI ui;
	protected UIHud hud;

	/** Builds the tree with the given scores in the file (null: no Score handler), then starts. */
	protected void start(Integer score, Integer highScore) throws IOException {
		// createTempFile reserves a unique name; deleting the empty file lets ScoreFile find no
		// file, and the property points every ScoreFile the tests make at this path.
		scoreFile = File.createTempFile("scores", ".properties");
		scoreFile.delete();
		System.setProperty("soccer.scores", scoreFile.getPath());
		// highScore is unboxed, so it must be non-null whenever score is; with null nothing is
		// written and no handler is set.
		if (score != null) {
			ScoreFile scores = new ScoreFile();
			scores.saveScore(score);
			scores.saveHighScore(highScore);
			// A second ScoreFile becomes the handler, loading what the first one wrote.
			stage.getContext().setAttribute(GameAttributes.Score, new ScoreFile());
		}
		SoccerStart.build(stage);
		game = (Game) stage.get("game").getComponent();
		ball = (Ball) stage.get("ball").getComponent();
		ui = (GameUI) stage.get("game-hud").getComponent();
		hud = (UIHud) stage.getContext().getAttribute(ContextAttributes.UIHud);
		PhysicalLayer physicalLayer = new PhysicalLayer(new KeyboardWrapper() {
			public void init() {
			}

			public PeekingIterator<KeyEvent> getEvents() {
				return Iterators.peekingIterator(Collections.<KeyEvent> emptyIterator());
			}
		}, new MouseWrapper() {
			public void init() {
			}

			// Copied and cleared so each queued state is delivered once.
			public PeekingIterator<MouseState> getEvents() {
				LinkedList<MouseState> events = new LinkedList<MouseState>(mouse);
				mouse.clear();
				return Iterators.peekingIterator(events.iterator());
			}
		}, new FocusWrapper() {
			public void init() {
			}

			public boolean getAndClearFocusLost() {
				return false;
			}
		});
		LogicalLayer logicalLayer = (LogicalLayer) stage.getContext().getAttribute(ContextAttributes.LogicalLayer);
		hud.setupInput(null, physicalLayer, logicalLayer);
		// Captured only from here, so nothing printed while building is counted.
		System.setOut(new PrintStream(printed, true));
		stage.start();
		// One frame so the round's setup has run before the test acts.
		frames(1);
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame checks triggers, then updates the stage, then the HUD.
			hud.getLogicalLayer().checkTriggers(0.06);
			stage.update(0.06);
			hud.updateGeometricState(0.06);
		}
	}

	/** The mouse at x, y with the left button down, or up after a click, for one frame. */
	protected void mouse(int x, int y, boolean down) {
		// Every button up except left; a release also carries one left click.
		EnumMap<MouseButton, ButtonState> buttons = new EnumMap<MouseButton, ButtonState>(MouseButton.class);
		for (MouseButton button : MouseButton.values()) {
			buttons.put(button, ButtonState.UP);
		}
		buttons.put(MouseButton.LEFT, down ? ButtonState.DOWN : ButtonState.UP);
		EnumMultiset<MouseButton> clicks = EnumMultiset.create(MouseButton.class);
		if (!down) {
			clicks.add(MouseButton.LEFT);
		}
		mouse.add(new MouseState(x, y, 0, 0, 0, buttons, clicks));
		frames(1);
	}

	/** Presses at the first point, drags through the others (two frames each) and releases. */
	protected void swipe(int[]... points) {
		// The first point is sent twice, by this press and by the loop, and each point gets an
		// extra frame.
		mouse(points[0][0], points[0][1], true);
		for (int[] point : points) {
			mouse(point[0], point[1], true);
			frames(1);
		}
		int[] last = points[points.length - 1];
		mouse(last[0], last[1], false);
	}

	protected int printedLines(String text) {
		int count = 0;
		// Counts lines containing the text, split on \n.
		for (String line : printed.toString().split("\n")) {
			count += line.contains(text) ? 1 : 0;
		}
		return count;
	}
}
