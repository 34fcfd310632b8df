/*
 * Key under which Game reads its Score handler from the engine context.
 */
package com.renrevex.games.soccer;

public enum GameAttributes
{
	Score;

}
