package com.renrevex.games.soccer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The game's Score handler: keeps the score and the high score in a properties file, at the path
 * that the system property soccer.scores gives, by default .soccer-scores.properties in the user's
 * home.
 */
public class ScoreFile implements Score {
	private final File file = new File(System.getProperty("soccer.scores",
			new File(System.getProperty("user.home"), ".soccer-scores.properties").getPath()));
	private final Properties scores = new Properties();

	public ScoreFile() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				scores.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int loadHighScore() {
		return Integer.parseInt(scores.getProperty("highscore", "0"));
	}

	public int loadScore() {
		return Integer.parseInt(scores.getProperty("score", "0"));
	}

	public void saveScore(int score) {
		save("score", score);
	}

	public void saveHighScore(int highScore) {
		save("highscore", highScore);
	}

	public void onGoal() {
		System.out.println("Goal! Score " + loadScore() + ", high score " + loadHighScore());
	}

	private void save(String key, int value) {
		scores.setProperty(key, Integer.toString(value));
		try (OutputStream out = new FileOutputStream(file)) {
			scores.store(out, "Free-kick soccer scores");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
