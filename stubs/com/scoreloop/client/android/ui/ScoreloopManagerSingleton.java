// Stand-in for the Scoreloop SDK's manager. The leaderboard server is not rebuilt: a submitted
// score goes onto the in-memory board that ScoresController reads, and the answer is posted on
// the main thread as a server's answer would come.
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

public class ScoreloopManagerSingleton {
	public static final int STATUS_SUCCESS_SCORE = 1;
	private static final ScoreloopManagerSingleton sManager = new ScoreloopManagerSingleton();
	private OnScoreSubmitObserver mScoreSubmitObserver;

	public static ScoreloopManagerSingleton get() {
		return sManager;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		mScoreSubmitObserver = observer;
	}

	public void setOnStartGamePlayRequestObserver(OnStartGamePlayRequestObserver observer) {
	}

	public void showWelcomeBackToast(long delay) {
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		ScoresController.BOARD.add(new Score(score, mode));
		final OnScoreSubmitObserver observer = mScoreSubmitObserver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.onScoreSubmit(STATUS_SUCCESS_SCORE, null);
			}
		});
	}
}
