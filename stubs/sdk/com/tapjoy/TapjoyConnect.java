// Stand-in for the Tapjoy offer wall, which can't be had here: it prints each call and answers
// a request for points with its balance, which stays 0.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance = null;
	private final int balance = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
		System.out.println("Tapjoy: connected as " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** The balance never rises here, so no points are ever earned to tell of. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	/**
	 * Calls back at once with a fixed 0, where Tapjoy's SDK first asks its server.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		System.out.println("Tapjoy: getTapPoints " + balance);
		notifier.getUpdatePoints("points", balance);
	}

	public void showOffers() {
		System.out.println("Tapjoy: showOffers, the offer wall opens");
	}
}
