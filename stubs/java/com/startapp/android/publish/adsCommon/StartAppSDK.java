/*
 * Stand-in for StartApp's SDK, which no registry serves: there is no ad network to set up.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
