/*
 * Compile-time stand-in for Android's hidden ITelephony, so that the call screen's decline button
 * compiles: android-all 15's has no endCall(). At run time the platform's own class is loaded.
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall();
}
