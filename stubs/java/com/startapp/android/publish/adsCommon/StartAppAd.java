/*
 * Stand-in for StartApp's SDK, which no registry serves. With no ad network, showAd reports the
 * ad displayed and then hidden at once, so that what the caller does after the ad runs.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adDisplayed(this);
        listener.adHidden(this);
    }
}
