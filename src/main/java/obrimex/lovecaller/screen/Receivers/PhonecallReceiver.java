/*
 * Reduces each phone-state broadcast to idle, ringing or off-hook, drops any broadcast that
 * repeats the last state, and picks one abstract callback from the pair of old and new state.
 * Ringing reports a received call. Off-hook reports an answer after ringing, or a dial-out
 * otherwise. Idle reports a missed call after ringing, or otherwise the end of whichever call was
 * open. An outgoing-call broadcast only stores the dialled number for the next off-hook to report,
 * and all of this state sits in statics shared by every subclass instance.
 */
package obrimex.lovecaller.screen.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns PHONE_STATE and NEW_OUTGOING_CALL broadcasts into call events. Android makes a new
 * receiver for each broadcast, so what a call needs across them is static.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /**
     * Starts as idle, so an idle broadcast before any call is treated as a repeat and fires
     * nothing.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set on ringing and again on off-hook, so an answered call's start is the moment it was
     * answered, while a missed call keeps the moment it began ringing.
     */
    private static Date callStartTime;
    /**
     * Only read on idle to choose which end callback to fire, after the ringing case for missed
     * calls has been ruled out.
     */
    private static boolean isIncoming;
    /**
     * Filled by the outgoing-call broadcast or by ringing; off-hook broadcasts carry no number of
     * their own, so answered and dialled calls report this value.
     */
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Any state string other than ringing or off-hook, including a missing extra, counts as
        // idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    private void onCallStateChanged(Context context, int state, String number) {
        // For example, a second ringing broadcast for the same call returns here without firing
        // another received callback.
        if (state == lastState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook after ringing answers the call; from idle it dials out.
                isIncoming = lastState == TelephonyManager.CALL_STATE_RINGING;
                callStartTime = new Date();
                if (isIncoming) {
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // Idle straight after ringing means nobody answered; the start passed is the ring
                // time.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated last so the cases above can compare the new state with the previous one.
        lastState = state;
    }

    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);
}
