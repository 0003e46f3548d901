// Stand-in for the Scoreloop SDK's score loader. The server's board lives in memory here: it
// starts with one score for each mode 0 to 3, standing for the other players, and
// ScoreloopManagerSingleton adds each submitted score to it.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoresController extends RequestController {
	public static final List<Score> BOARD = new ArrayList<Score>(Arrays.asList(
			new Score(250000d, 0), new Score(400000d, 1), new Score(800000d, 2), new Score(1500000d, 3)));
	private SearchList mSearchList = SearchList.getGlobalScoreSearchList();
	private int mMode;
	private int mRangeLength = 25;
	private List<Score> mScores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		mSearchList = searchList;
	}

	public void setMode(Integer mode) {
		mMode = mode;
	}

	public void setRangeLength(int rangeLength) {
		mRangeLength = rangeLength;
	}

	/** Takes rangeLength scores of the mode from the rank given, 1 being the best. */
	public void loadRangeAtRank(int rank) {
		List<Score> scores = new ArrayList<Score>();
		for (Score score : BOARD) {
			if (score.getMode() == mMode && mSearchList.contains(score)) {
				scores.add(score);
			}
		}
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return b.getResult().compareTo(a.getResult());
			}
		});
		int from = Math.min(rank - 1, scores.size());
		mScores = scores.subList(from, from + Math.min(mRangeLength, scores.size() - from));
		answer();
	}

	public List<Score> getScores() {
		return mScores;
	}
}
