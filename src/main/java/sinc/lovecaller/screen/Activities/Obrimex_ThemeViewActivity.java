/*
 * The static opener tags four views with transition names and starts the preview with the theme's
 * id and a shared-element animation. For that animation to move the images into place, the preview
 * layout's views must carry the same names. The preview looks the id up in the static theme list
 * and loads the theme's name and four images into the large layout through Ion. The images come
 * from the theme's URLs under its base address, not from the downloaded copies.
 */
package sinc.lovecaller.screen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.R;

/**
 * Previews a theme as the call screen shows it.
 */
public class Obrimex_ThemeViewActivity extends AppCompatActivity {

    /** Opens the preview; the slot's images move to their places on the call screen. */
    public static void openActivity(Theme theme, Activity activity, ImageView bg, ImageView profile, ImageView on, ImageView off) {
        Intent intent = new Intent(activity, Obrimex_ThemeViewActivity.class).putExtra("id", theme.id);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                shared(bg, "bg"), shared(profile, "profile"), shared(on, "on"), shared(off, "off"));
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Setting the name here in code means the caller's views need no transition names in their
     * XML.
     */
    private static Pair<View, String> shared(View view, String name) {
        ViewCompat.setTransitionName(view, name);
        return Pair.create(view, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_item_big);
        // A missing extra gives 0. If no listed theme has the id, the views keep whatever the
        // layout gives them.
        int id = getIntent().getIntExtra("id", 0);
        // The loop does not stop at the first match, so if two themes share an id, the last one
        // wins.
        for (Theme theme : Theme.themes) {
            if (theme.id == id) {
                ((TextView) findViewById(R.id.name)).setText(theme.name);
                Ion.with(this).load(theme.bg).intoImageView(findViewById(R.id.bg));
                Ion.with(this).load(theme.profilePic).intoImageView(findViewById(R.id.profile_pic));
                Ion.with(this).load(theme.on).intoImageView(findViewById(R.id.on));
                Ion.with(this).load(theme.off).intoImageView(findViewById(R.id.off));
            }
        }
    }
}
