/*
 * Stand-in for the gifts.helsy.new_adspage2 module, which can't be had: a plain "More apps"
 * screen.
 */
package gifts.helsy.new_adspage2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdsMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("More apps");
        setContentView(text);
    }
}
