package obrimex.lovecaller.screen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Receiver that, on its first broadcast, registers a call-state listener which starts
 * LocalServiceCall while the phone rings and stops it once the call is answered or ends.
 */
public class CallStateListner extends BroadcastReceiver {

    private static Context context;

    // The telephony manager that the one listener is registered with.
    private static TelephonyManager registered;

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);


            // Idle and off-hook both stop the service, so it runs only during ringing.
            if(state == TelephonyManager.CALL_STATE_IDLE){
                context.stopService(new Intent(context, LocalServiceCall.class));
            }

            // A missing key counts as true, so this behaviour is on until the preference is saved
            // as false.
            if (prefs.getBoolean("Callerscreen_prefs_flashlight", true)) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    startFlashForRingerMode();
                }
            }

            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                context.stopService(new Intent(context, LocalServiceCall.class));
            }
        }
    }

    // FOR CALL DETECTION

    @Override
    public void onReceive(Context cntx, Intent intent) {

        // The listener and startFlashForRingerMode read this field, so they use the context from
        // the latest broadcast.
        context = cntx;
        try {

            // TELEPHONY MANAGER class object to register one listner
            final TelephonyManager tmgr = (TelephonyManager) cntx
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Register listener for LISTEN_CALL_STATE, once: it hears every later change
            if (registered != tmgr) {
                tmgr.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
                registered = tmgr;
            }

        } catch (Exception e) {

        }
    }

    private void startFlashForRingerMode() {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Every known ringer mode starts the service; only the log and toast differ. Other values
        // start nothing.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp", "Silent mode");
                context.startService(new Intent(context, LocalServiceCall.class));
                Toast.makeText(context, "Silent ON", Toast.LENGTH_SHORT).show();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                context.startService(new Intent(context, LocalServiceCall.class));
                Toast.makeText(context, "Vibrate ON", Toast.LENGTH_SHORT).show();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.i("MyApp", "Normal mode");
                Toast.makeText(context, "Normal mode", Toast.LENGTH_SHORT).show();
                context.startService(new Intent(context, LocalServiceCall.class));
                break;
        }
    }
}
