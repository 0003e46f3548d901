// Stand-in for MoPub's banner view, an ad service that is not rebuilt: it keeps its ad unit id
// and shows nothing; destroy has nothing to free.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
	private String mAdUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
