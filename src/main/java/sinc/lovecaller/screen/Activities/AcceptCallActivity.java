/*
 * Asks the telecom service to answer the ringing call, logs a refusal when the permission is
 * missing, and finishes at once without showing anything.
 */
package sinc.lovecaller.screen.Activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Answers the ringing call, then closes. The call screen's accept button opens it.
 */
public class AcceptCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // acceptRingingCall exists only from API 26, so on older versions the activity just
        // finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).acceptRingingCall();
            } catch (SecurityException e) {
                Log.e("AcceptCallActivity", "not allowed to answer calls", e);
            }
        }
        finish();
    }
}
