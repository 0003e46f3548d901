// Stand-in for the Scoreloop SDK's score: a result in one mode, stamped with the time it was made.
package com.scoreloop.client.android.core.model;

public class Score {
	private final Double mResult;
	private final Integer mMode;
	private final long mTime;

	public Score(Double result, Integer mode) {
		mResult = result;
		mMode = mode;
		mTime = System.currentTimeMillis();
	}

	public Double getResult() {
		return mResult;
	}

	public Integer getMode() {
		return mMode;
	}

	public long getTime() {
		return mTime;
	}
}
