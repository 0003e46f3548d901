// Stand-in for the Scoreloop SDK's application class, a game leaderboard service that is not
// rebuilt here: it only keeps the game-play session mode that picks a leaderboard.
package com.scoreloop;

public class ScoreloopApplication {
	private static int sGamePlaySessionMode;

	public static void setGamePlaySessionMode(int mode) {
		sGamePlaySessionMode = mode;
	}

	public static int getGamePlaySessionMode() {
		return sGamePlaySessionMode;
	}
}
