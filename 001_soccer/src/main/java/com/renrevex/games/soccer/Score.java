/*
 * Loads and saves scores, and is notified when a goal is scored.
 */
package com.renrevex.games.soccer;

public interface Score {
	int loadHighScore();

	int loadScore();

	void saveScore(int score);

	void saveHighScore(int highScore);

	void onGoal();
}
