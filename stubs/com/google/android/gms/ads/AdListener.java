/*
 * Stand-in for the ads SDK's AdListener: what an AdView tells about its ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
