// Stand-in for the Tapjoy SDK: how Tapjoy tells of points earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
