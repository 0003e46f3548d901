// Stand-in for the Scoreloop SDK: told when a submitted score has been taken by the board.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
