// Stand-in for the Scoreloop SDK's leaderboard screen: lists the in-memory board of the "mode"
// extra, best first.
package com.scoreloop.client.android.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

public class LeaderboardsScreenActivity extends ListActivity implements RequestControllerObserver {
	private ScoresController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new ScoresController(this);
		mController.setSearchList(SearchList.getGlobalScoreSearchList());
		mController.setMode(getIntent().getIntExtra("mode", 0));
		mController.setRangeLength(Integer.MAX_VALUE);
		mController.loadRangeAtRank(1);
	}

	public void requestControllerDidReceiveResponse(RequestController controller) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (Score score : mController.getScores()) {
			adapter.add(String.valueOf(score.getResult().longValue()));
		}
		setListAdapter(adapter);
	}

	public void requestControllerDidFail(RequestController controller, Exception exception) {
	}
}
