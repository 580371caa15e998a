// Stand-in for the Tapjoy SDK: how Tapjoy answers a request for the point total.
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
