// Stand-in for the Scoreloop SDK's request base: answers its observer on the main thread, as a
// server's answer would come.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestController {
	private final RequestControllerObserver mObserver;

	protected RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}

	protected void answer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mObserver.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}
}
