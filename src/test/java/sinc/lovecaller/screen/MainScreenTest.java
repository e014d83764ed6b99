/*
 * Exercises the main screen's four theme slots, r1 to r4: paging through Theme.themes with Next
 * and Back, downloading themes into the app's themes directory, selecting a downloaded theme and
 * opening its preview. Theme.themes and Theme.selected are static and shared between the screen
 * and the tests. Downloads complete outside the main looper, so tests wait with idleUntil on each
 * theme's downloading and downloaded flags before reading icons.
 */
package sinc.lovecaller.screen;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;
import sinc.lovecaller.screen.Activities.Obrimex_ThemeViewActivity;
import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.Utilities.PrefLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinc.lovecaller.screen.App.app;
import static sinc.lovecaller.screen.App.icon;
import static sinc.lovecaller.screen.App.idleUntil;
import static sinc.lovecaller.screen.App.startMain;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Title text of one slot; the slots are the RelativeLayouts r1 to r4.
     */
    private static String title(RelativeLayout slot) {
        return ((TextView) slot.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The action image, whose icon shows download, done or selected.
     */
    private static ImageView action(RelativeLayout slot) {
        return slot.findViewById(R.id.action);
    }

    @Test
    public void launcherListsTheThemesAndOpensTheMainScreen() throws Exception {
        // Theme is saved as the 1-based number "4", which the screen maps to Theme.themes index 3.
        PrefLoader.SavePref("Theme", "4", app());
        Obrimex_MainActivity main = startMain();
        // The intent carries a count of 5 themes.
        assertEquals(5, main.getIntent().getIntExtra("count", 0));
        assertSame(Theme.themes.get(3), Theme.selected);
        assertEquals("Theme 1", title(main.r1));
        assertEquals("Theme 4", title(main.r4));
        assertEquals(View.VISIBLE, main.r4.getVisibility());
    }

    @Test
    public void nextAndBackPageThroughTheThemes() throws Exception {
        Obrimex_MainActivity main = startMain();
        Button next = main.findViewById(R.id.Next);
        Button back = main.findViewById(R.id.back);
        final Theme first = Theme.themes.get(0);
        // Starts the first theme's download before paging away, so its result arrives while
        // another theme fills slot r1.
        action(main.r1).performClick();
        // With five themes, page two holds only Theme 5: r2 is hidden and collapsed to height 0,
        // Next is disabled and Back is enabled.
        next.performClick();
        assertEquals("Theme 5", title(main.r1));
        assertEquals(View.INVISIBLE, main.r2.getVisibility());
        assertEquals(0, main.r2.getLayoutParams().height);
        assertFalse(next.isEnabled());
        assertTrue(back.isEnabled());
        // The first theme's download ends while the fifth shows in its slot.
        idleUntil(() -> first.downloaded);
        // Slot r1 now shows Theme 5 and keeps the download icon, so the finished download does not
        // change the icon of a slot that shows another theme.
        assertEquals(R.drawable.ic_download, icon(action(main.r1)));
        assertEquals(View.VISIBLE, action(main.r1).getVisibility());
        back.performClick();
        assertEquals("Theme 1", title(main.r1));
        // Back on page one, the slot shows Theme 1 as done.
        assertEquals(R.drawable.ic_done, icon(action(main.r1)));
        assertEquals(4, first.event.listners.size());
        assertEquals(View.VISIBLE, main.r4.getVisibility());
        assertTrue(next.isEnabled());
        assertFalse(back.isEnabled());

        // Four themes fill the first page, and there is no next one.
        main = App.startMain(new Intent(app(), Obrimex_MainActivity.class).putExtra("count", 4));
        assertFalse(((Button) main.findViewById(R.id.Next)).isEnabled());
    }

    @Test
    public void downloadSavesBundledAndSiteThemesAndTurnsOnlyTheirIcons() throws Exception {
        HttpServer site = App.startSite();
        // The finally block stops the server even when an assertion fails, which frees its port.
        try {
            Obrimex_MainActivity main = startMain();
            final Theme bundled = Theme.themes.get(0);
            final Theme fromSite = Theme.themes.get(2);
            action(main.r1).performClick();
            // While it downloads, slot r1 shows its progress bar and hides its action, and other
            // slots such as r4 are unaffected.
            assertTrue(bundled.downloading);
            assertEquals(View.VISIBLE, main.r1.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.INVISIBLE, action(main.r1).getVisibility());
            assertEquals(View.VISIBLE, action(main.r4).getVisibility());
            idleUntil(() -> bundled.downloaded);
            action(main.r3).performClick();
            idleUntil(() -> fromSite.downloaded);
            // Theme 1 is bundled and theme 3 comes from the site; both write files under the
            // themes directory, in folders named by theme number, e.g. 3/theme.gif.
            for (String file : new String[]{"1/bg.jpg", "1/theme.gif", "3/off.png", "3/theme.gif"}) {
                // Each file must have a non-zero length; File.length returns 0 for a missing file.
                assertTrue(file, new File(app().getDir("themes", 0), file).length() > 0);
            }
            assertEquals(R.drawable.ic_done, icon(action(main.r1)));
            assertEquals(R.drawable.ic_done, icon(action(main.r3)));
            assertEquals(View.VISIBLE, action(main.r1).getVisibility());
            // Theme 4 was never downloaded, so only r1 and r3 changed icons.
            assertEquals(R.drawable.ic_download, icon(action(main.r4)));
            // A new Theme built with number 3 already reports downloaded once its files are on
            // disk.
            assertTrue(new Theme(3, "again", app(), "unused").downloaded);
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void failedDownloadShowsTheDownloadIconAgain() throws Exception {
        // The missing path makes the site answer 404 for theme 3's gif.
        HttpServer site = App.startSite("/lovegifs/3/theme.gif");
        Obrimex_MainActivity main = startMain();
        final Theme theme = Theme.themes.get(2);
        // The site answers 404 for one of the theme's files, then the site is down.
        for (int attempt = 0; attempt < 2; attempt++) {
            // The first pass fails on the 404 and the second with the server stopped. Both must
            // leave the theme not downloaded, with the download icon visible and the progress bar
            // hidden.
            action(main.r3).performClick();
            idleUntil(() -> !theme.downloading);
            assertFalse(theme.downloaded);
            assertFalse(new Theme(3, "again", app(), "unused").downloaded);
            assertEquals(R.drawable.ic_download, icon(action(main.r3)));
            assertEquals(View.VISIBLE, action(main.r3).getVisibility());
            assertEquals(View.INVISIBLE, main.r3.findViewById(R.id.progressBar).getVisibility());
            site.stop(0);
        }
    }

    @Test
    public void selectingADownloadedThemeSavesItAndMovesTheSelectedIcon() throws Exception {
        Obrimex_MainActivity main = startMain();
        for (final Theme theme : Theme.themes.subList(0, 2)) {
            // Themes 1 and 2 are downloaded through startDownload before they are tapped, since
            // only a downloaded theme can be selected.
            theme.startDownload(main);
            idleUntil(() -> theme.downloaded);
        }
        // Tapping r1 and then r2 leaves theme 2 selected and saved as 2, with ic_done2 on r2 and
        // r1 back to ic_done.
        action(main.r1).performClick();
        action(main.r2).performClick();
        assertSame(Theme.themes.get(1), Theme.selected);
        assertEquals(2, PrefLoader.LoadPref("Theme", app()));
        assertEquals(R.drawable.ic_done2, icon(action(main.r2)));
        assertEquals(R.drawable.ic_done, icon(action(main.r1)));
        // Theme 3 is not downloaded, so tapping it keeps theme 2 selected.
        action(main.r3).performClick();
        assertSame(Theme.themes.get(1), Theme.selected);
    }

    @Test
    public void tappingAThemeImageOpensItsPreview() throws Exception {
        Obrimex_MainActivity main = startMain();
        // Tapping r2's bg image starts Obrimex_ThemeViewActivity, which shows that theme's name
        // when built from the intent.
        main.r2.findViewById(R.id.bg).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(Obrimex_ThemeViewActivity.class.getName(), preview.getComponent().getClassName());
        Obrimex_ThemeViewActivity view = Robolectric.buildActivity(Obrimex_ThemeViewActivity.class, preview).setup().get();
        assertEquals("Theme 2", ((TextView) view.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void backWithNoInterstitialLoadedLeaves() throws Exception {
        Obrimex_MainActivity main = startMain();
        // With no interstitial loaded, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
