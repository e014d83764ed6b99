/*
 * Stand-in for StartApp's SDK, which no registry serves: the ad handed to its listeners.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
