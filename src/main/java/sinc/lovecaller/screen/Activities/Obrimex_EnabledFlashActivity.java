/*
 * Uses a single checkbox as the whole screen, shows the stored flag and writes every change
 * straight back.
 */
package sinc.lovecaller.screen.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sinc.lovecaller.screen.R;

/**
 * Turns the flash on incoming calls on or off: the preference that CallStateListner reads.
 */
public class Obrimex_EnabledFlashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CheckBox flash = new CheckBox(this);
        flash.setText(R.string.flash_on_calls);
        // A key that was never saved reads as true, so the flash is on until the user unticks the
        // box.
        flash.setChecked(prefs.getBoolean("Callerscreen_prefs_flashlight", true));
        flash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next read anywhere in the process sees the new value.
                prefs.edit().putBoolean("Callerscreen_prefs_flashlight", isChecked).apply();
            }
        });
        setContentView(flash);
    }
}
