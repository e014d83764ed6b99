/*
 * Rebuilds the static theme list on every launch, marks the saved choice as selected, passes the
 * theme count to the main screen and finishes, so Back does not return here.
 */
package sinc.lovecaller.screen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;
import sinc.lovecaller.screen.Utilities.PrefLoader;

/**
 * The launcher: lists the themes, restores the chosen one and opens the main screen.
 */
public class Obrimex_SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first stops a relaunch in the same process from adding the same five themes
        // again.
        Theme.themes.clear();
        Theme.selected = null;
        // A choice that was never saved reads as 0, which matches none of the ids 1 to 5, so
        // selected stays null.
        int chosen = PrefLoader.LoadPref("Theme", this);
        for (int id = 1; id <= 5; id++) {
            // Themes 1 and 2 ship in the assets, the others come from the web site.
            Theme theme = new Theme(id, "Theme " + id, this, id > 2 ? ApplicationConstant.WEB_SITE : ApplicationConstant.ASSETS_URL);
            Theme.themes.add(theme);
            if (id == chosen) {
                Theme.selected = theme;
            }
        }
        startActivity(new Intent(this, Obrimex_MainActivity.class).putExtra("count", Theme.themes.size()));
        finish();
    }
}
