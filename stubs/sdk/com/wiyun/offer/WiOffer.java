// Stand-in for the WiOffer offer wall, which can't be had here: it prints that the wall opens.
package com.wiyun.offer;

public class WiOffer {
	public static void showOffers() {
		System.out.println("WiOffer: showOffers, the offer wall opens");
	}
}
