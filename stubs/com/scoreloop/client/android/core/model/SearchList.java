// Stand-in for the Scoreloop SDK's search lists: all scores, or those of the last 24 hours.
package com.scoreloop.client.android.core.model;

public class SearchList {
	private static final SearchList GLOBAL = new SearchList(Long.MAX_VALUE);
	private static final SearchList TWENTY_FOUR_HOURS = new SearchList(24L * 60 * 60 * 1000);
	private final long mPeriod;

	private SearchList(long period) {
		mPeriod = period;
	}

	public static SearchList getGlobalScoreSearchList() {
		return GLOBAL;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return TWENTY_FOUR_HOURS;
	}

	public boolean contains(Score score) {
		return System.currentTimeMillis() - score.getTime() <= mPeriod;
	}
}
