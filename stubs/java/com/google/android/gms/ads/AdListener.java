/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served): the callbacks that the main
 * screen overrides. The stand-in InterstitialAd never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
