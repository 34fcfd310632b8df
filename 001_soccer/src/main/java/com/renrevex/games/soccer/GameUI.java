/*
 * Builds and positions the soccer HUD: a row panel with high-score and score labels at the top
 * left, a reset button at the top right, a goal banner at the top centre and a centred gesture
 * hint panel. The constructor creates the widgets. apply(), marked @ApplyChanges, loads whichever
 * images are set into textures and sizes each piece from the HUD width. The game then drives the
 * HUD through showGoal, showGesture, hideGesture, showResetButton and reset. update() advances the
 * reset button's fade controller each frame while the button is visible.
 */
package com.renrevex.games.soccer;

import com.ardor3d.extension.ui.UIButton;
import com.ardor3d.extension.ui.UIComponent;
import com.ardor3d.extension.ui.UILabel;
import com.ardor3d.extension.ui.UIPanel;
import com.ardor3d.extension.ui.backdrop.ImageBackdrop;
import com.ardor3d.extension.ui.event.ActionEvent;
import com.ardor3d.extension.ui.event.ActionListener;
import com.ardor3d.extension.ui.layout.BorderLayoutData;
import com.ardor3d.extension.ui.layout.RowLayout;
import com.ardor3d.extension.ui.text.TextFactory;
import com.ardor3d.extension.ui.text.font.BMFontProvider;
import com.ardor3d.extension.ui.util.Alignment;
import com.ardor3d.extension.ui.util.Insets;
import com.ardor3d.extension.ui.util.SubTex;
import com.ardor3d.framework.Updater;
import com.ardor3d.image.Image;
import com.ardor3d.image.Texture;
import com.ardor3d.math.ColorRGBA;
import com.ardor3d.scenegraph.Spatial;
import com.ardor3d.scenegraph.controller.SpatialController;
import com.ardor3d.util.ReadOnlyTimer;
import com.ardor3d.util.TextureManager;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectParent;
import com.seltafen.engine.component.HudComponent;
import com.seltafen.engine.util.FontUtils;

@Component("game-hud")
public class GameUI extends HudComponent implements Updater {
	private static final int SCORE_WIDTH = 100;
	private static final int SCORE_HEIGHT = 32;
	static {
		// Registers the "badabb" bitmap font at size 20 once, when the class loads, so the labels
		// built in the constructor can request that style from FontUtils.
		BMFontProvider fontProvider = (BMFontProvider)TextFactory.INSTANCE.getFontProvider();
		fontProvider.addFont("badabb", "badabb", 20, false, false);
	}

    @InjectParent
	private Game game;

	private UIPanel panel;
	private UILabel score;
	private UIPanel goal;
	private UIPanel gesture;
	@Attribute
	private Image goalImage;
	@Attribute
	private Image highscoreImage;
	@Attribute
	private Image restartImage;
	@Attribute
	private Image scoreImage;
	@Attribute
	private Image gestureImage;
	private ImageBackdrop goalBackDrop;
	private ImageBackdrop highscoreBackDrop;
	private UIButton resetButton;
	/**
	 * Height over width of the goal image, used to size the banner; it stays 1.0, a square banner,
	 * until apply() loads a goal image.
	 */
	private double goalImageRatio = 1.0;
	private UILabel highscore;
	private SpatialController<Spatial> resetController;
	/**
	 * Current reset button opacity: showResetButton sets it to 0 and resetController raises it
	 * toward 1.
	 */
	private float resetButtonOpacity;

	public GameUI() {
		UIComponent.setUseTransparency(true);
		resetButton = new UIButton();
		resetButton.setContentSize(64, 64);
		resetButton.setMaximumContentSize(64, 64);
		Utils.cleanButton(resetButton);
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				game.setupScene(false);
			}
		});
		resetButton.setLayoutData(BorderLayoutData.EAST);

		highscore = new UILabel("0");
		highscore.setFontStyles(FontUtils.getFontStyles("badabb", 20, false, false));
		highscore.setAlignment(Alignment.MIDDLE);
		highscore.setForegroundColor(ColorRGBA.WHITE);
		highscore.setMargin(new Insets(0, 10, 0, 0));
		score = new UILabel("0");
		score.setFontStyles(FontUtils.getFontStyles("badabb", 20, false, false));
		score.setAlignment(Alignment.MIDDLE);
		score.setForegroundColor(ColorRGBA.WHITE);
		goal = new UIPanel();

		panel = new UIPanel(new RowLayout(true));
		panel.add(highscore);
		panel.add(score);
		gesture = new UIPanel();

		// Fades the reset button in
		resetController = new SpatialController<Spatial>() {
			@Override
			public void update(double time, Spatial caller) {
				// Opacity rises by half the elapsed time on each update, so a full fade from 0 to
				// 1 takes two seconds of accumulated time before the clamp holds it at 1.
				resetButtonOpacity += time * 0.5;
				if (resetButtonOpacity > 1) {
					resetButtonOpacity = 1;
				}
				resetButton.setOpacity(resetButtonOpacity);
				resetButton.fireComponentDirty();
			}
		};
	}

	@ApplyChanges
	protected void apply() {
		if (restartImage != null) {
			Texture texture = TextureManager.loadFromImage(restartImage, Texture.MinificationFilter.BilinearNoMipMaps);
			resetButton.setIcon(new SubTex(texture));
		}
		if (scoreImage != null) {
			Texture texture = TextureManager.loadFromImage(scoreImage, Texture.MinificationFilter.BilinearNoMipMaps);
			panel.setBackdrop(new ImageBackdrop(new SubTex(texture)));
		}
		if (goalImage != null) {
			Texture texture = TextureManager.loadFromImage(goalImage, Texture.MinificationFilter.BilinearNoMipMaps);
			SubTex image = new SubTex(texture);
			// For example, a 512×256 goal image gives a ratio of 0.5.
			goalImageRatio = (double) image.getHeight() / image.getWidth();
			goalBackDrop = new ImageBackdrop(image);
		}
		if (highscoreImage != null) {
			Texture texture = TextureManager.loadFromImage(highscoreImage, Texture.MinificationFilter.BilinearNoMipMaps);
			SubTex image = new SubTex(texture);
			highscoreBackDrop = new ImageBackdrop(image);
		}
		double gestureRatio = 1;
		if (gestureImage != null) {
			Texture texture = TextureManager.loadFromImage(gestureImage, Texture.MinificationFilter.BilinearNoMipMaps);
			SubTex image = new SubTex(texture);
			gesture.setBackdrop(new ImageBackdrop(image));
			gestureRatio = (double) image.getHeight() / image.getWidth();
		}

		// The goal banner is 40% of the HUD width. On an 800-wide HUD with a 0.5 ratio it is
		// 320×160, placed at x = (800-320)/2 = 240 and 10 units below the top edge.
		int width = (int) (getHud().getWidth() * 0.4);
		int height = (int) (width * goalImageRatio);

		goal.setContentSize(width, height);
		goal.setLocalX((hud.getWidth() - goal.getContentWidth()) / 2);
		goal.setLocalY(hud.getHeight() - goal.getContentHeight() - 10);

		int w = (int) (getHud().getWidth() * 0.4);
		// The gesture height is computed from width, which has the same value as w.
		int h = (int) (width * gestureRatio);

		gesture.setContentSize(w, h);
		gesture.setLocalX((hud.getWidth() - w) / 2);
		gesture.setLocalY((hud.getHeight() - h) / 2);

		// The labels are given two-digit text before the panel is laid out, so layout measures
		// them with that content; updateScore() later writes the real values.
		updateScore(highscore, 99);
		updateScore(score, 99);

		panel.setMinimumContentSize(SCORE_WIDTH, SCORE_HEIGHT);
		panel.setContentSize(SCORE_WIDTH, SCORE_HEIGHT);
		panel.layout();
		panel.setLocalX(0);
		// Subtracting the laid-out panel height from the HUD height puts the score panel in the
		// top-left corner.
		panel.setLocalY(getHud().getHeight() - panel.getLocalComponentHeight());

		hud.add(resetButton);
		// The reset button is a square 10% of the HUD width, e.g. 80×80 on an 800-wide HUD,
		// replacing the 64×64 set in the constructor; it is then placed flush with the top-right
		// corner.
		int rw = (int)(hud.getWidth() * 0.1);
		resetButton.setContentSize(rw, rw);
		resetButton.setLocalXY(hud.getWidth() - resetButton.getLocalComponentWidth(), hud.getHeight() - resetButton.getLocalComponentHeight());

		resetButton.layout();
	}

	protected UIComponent getUIComponent() {
		return panel;
	}

	public void updateScore() {
		// Reads both values from the injected game, so it must not be called before game is set.
		updateScore(highscore, game.getHighScore());
		updateScore(score, game.getScore());
	}

	private void updateScore(UILabel label, int score) {
		label.setText("" + score);
	}

	/**
	 * The backdrop field chosen here is still null if the matching image attribute was never set.
	 * The goal panel is added to the HUD on each call, and reset() removes it.
	 */
	public void showGoal(boolean highscore) {
		if (highscore) {
			goal.setBackdrop(highscoreBackDrop);
		} else {
			goal.setBackdrop(goalBackDrop);
		}
		getHud().add(goal);
		// Set the panel positioned
		goal.updateGeometricState(0);
	}

	public void showGesture() {
		hud.add(gesture);
		// Set the panel positioned
		gesture.updateGeometricState(0);
	}

	public void hideGesture() {
		hud.remove(gesture);
	}

	/**
	 * Detaching the fade controller here lets showResetButton attach it again, with the opacity
	 * restarting from 0.
	 */
	public void reset() {
		hud.remove(goal);
		resetButton.setVisible(false);
		resetButton.removeController(resetController);
	}

	public UIButton getResetButton() {
		return resetButton;
	}

	/**
	 * The button becomes visible fully transparent, and update() runs the controller that fades it
	 * in.
	 */
	public void showResetButton() {
		resetButtonOpacity = 0;
		resetButton.setVisible(true);
		resetButton.addController(resetController);
	}

	@Override
	public void init() {

	}

	@Override
	public void update(ReadOnlyTimer timer) {
		// Only a visible reset button is updated, and that update is what drives resetController;
		// the other widgets are not updated here.
		if (resetButton.isVisible()) {
			resetButton.updateGeometricState(timer.getTimePerFrame());
		}
	}
}
