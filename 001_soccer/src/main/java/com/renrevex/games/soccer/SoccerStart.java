package com.renrevex.games.soccer;

import com.renrevex.component.ComponentHolder;
import com.seltafen.engine.GameWindow;
import com.seltafen.engine.scenegraph.SceneStage;
import com.seltafen.effects.particle.ParticleEmitter;
import com.seltafen.standard.bounds.BoundingBoxComponent;
import com.seltafen.standard.light.DirectionalLightComponent;
import com.seltafen.standard.mesh.BillboardComponent;
import com.seltafen.standard.shape.BoxComponent;
import com.seltafen.standard.shape.SphereComponent;

/**
 * Starts the game in a window. The engine would load the game's scene; this does that part and no
 * more: it builds the game's tree on a stage and runs it.
 */
public class SoccerStart {
	public static void main(String[] args) {
		SceneStage stage = new SceneStage(true);
		GameWindow window = new GameWindow(stage, "Free kick");
		stage.getContext().setAttribute(GameAttributes.Score, new ScoreFile());
		build(stage);
		stage.start();
		window.run();
	}

	/**
	 * The game's tree: a light, the ball, the ground, the goal with its bounds over the goal mouth
	 * and its posts and crossbar (it lies beyond the ball's range in z), two particle emitters, the
	 * keeper, five players of the red team, the HUD and the gesture trail.
	 */
	public static void build(SceneStage stage) {
		stage.add(null, "sun", new DirectionalLightComponent());
		ComponentHolder game = stage.add(null, "game", new Game()).set("gameUI", "game-hud")
				.set("goalBounds", "goal-bounds").set("goalSound", "goal").set("authorizeSound", "authorize");
		ComponentHolder ball = stage.add(game, "ball", new Ball()).set("gameUI", "game-hud")
				.set("gestureTrail", "gesture-trail").set("kickSound", "kick").set("poleSound", "pole")
				.set("hitSound", "hit").set("groanSound", "groan");
		stage.add(ball, "ball-mesh", new SphereComponent()).set("radius", "0.3");
		// The ground's top is where the ball rests: at groundDistance - 0.5 - 0.3.
		box(stage, game, "ground", "0,-1.4,-5", "100,1,100");
		ComponentHolder goal = stage.add(game, "goal", new Goal()).set("position", "0,0,-12");
		stage.add(goal, "goal-bounds", new BoundingBoxComponent()).set("center", "0,0.3,-1")
				.set("extents", "3.5,1.2,1");
		// Bodies move in world space, so they hang under the game, which stays at the origin.
		box(stage, game, "pole", "-3.6,0.3,-12", "0.2,2.4,0.2");
		box(stage, game, "pole", "3.6,0.3,-12", "0.2,2.4,0.2");
		box(stage, game, "pole", "0,1.6,-12", "7.4,0.2,0.2");
		stage.add(game, "fireworks-left", new ParticleEmitter()).set("position", "-3,2,-12");
		stage.add(game, "fireworks-right", new ParticleEmitter()).set("position", "3,2,-12");
		ComponentHolder keeper = stage.add(game, "goal-keeper", new GoalKeeper()).set("ball", "ball");
		sprite(stage, keeper, "goal-keeper_highscore", "sprites/keeper.png");
		for (int i = 1; i <= 5; i++) {
			ComponentHolder player = stage.add(game, "player" + i, new Player()).set("team", "red");
			sprite(stage, player, "player" + i + "-a_red", "sprites/player-red.png");
			sprite(stage, player, "player" + i + "-b_red", "sprites/player-red.png");
			sprite(stage, player, "player" + i + "_blue", "sprites/player-blue.png");
		}
		stage.add(game, "game-hud", new GameUI()).set("goalImage", "hud/goal.png")
				.set("highscoreImage", "hud/highscore.png").set("restartImage", "hud/restart.png")
				.set("scoreImage", "hud/score.png").set("gestureImage", "hud/gesture.png");
		stage.add(game, "gesture-trail", new GestureTrail());
	}

	/** A static body that shows as a box of its size. */
	private static void box(SceneStage stage, ComponentHolder parent, String id, String position, String size) {
		ComponentHolder body = stage.add(parent, id, new StaticBody()).set("position", position).set("size", size);
		String[] extents = size.split(",");
		stage.add(body, id + "-box", new BoxComponent()).set("xExtent", Double.parseDouble(extents[0]) / 2 + "")
				.set("yExtent", Double.parseDouble(extents[1]) / 2 + "").set("zExtent", Double.parseDouble(extents[2]) / 2 + "");
	}

	private static void sprite(SceneStage stage, ComponentHolder player, String id, String image) {
		stage.add(player, id, new BillboardComponent()).set("image", image).set("height", "1.6");
	}
}
