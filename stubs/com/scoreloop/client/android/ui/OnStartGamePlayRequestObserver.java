// Stand-in for the Scoreloop SDK: told when the leaderboard screens ask for a game in a mode.
package com.scoreloop.client.android.ui;

public interface OnStartGamePlayRequestObserver {
	void onStartGamePlayRequest(Integer mode);
}
