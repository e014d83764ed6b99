/*
 * Checks the main screen's enable checkbox, its navigation drawer, the first-start permission
 * dialogs and the rating dialog. Every test starts from startMain, so the permission request has
 * already been denied. Dialogs are read from ShadowDialog's list of shown dialogs, drawer rows
 * from the RecyclerView's layout manager, and started intents from the activity's shadow after the
 * main looper has idled. Several tests call started(main) once without checking the result, which
 * drops an intent queued earlier so the next call returns only what the action under test starts.
 */
package sinc.lovecaller.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import gifts.helsy.new_adspage2.AdsMainActivity;
import sinc.lovecaller.screen.Activities.Obrimex_EnabledFlashActivity;
import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;
import sinc.lovecaller.screen.Utilities.PrefLoader;
import sinc.lovecaller.screen.Utilities.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinc.lovecaller.screen.App.app;
import static sinc.lovecaller.screen.App.startMain;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Takes the last dialog shown, which every caller expects to be a MaterialDialog.
     */
    private static MaterialDialog latestDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return (MaterialDialog) dialogs.get(dialogs.size() - 1);
    }

    private static View row(Obrimex_MainActivity main, int position) {
        // Idling first lets the RecyclerView bind and lay out its rows, since findViewByPosition
        // returns null for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(R.id.list_settings)).getLayoutManager().findViewByPosition(position);
    }

    private static Intent started(Activity activity) {
        // Returns null when nothing was started, which some tests assert.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void enableCheckboxNeedsOverlayPermissionAndATheme() throws Exception {
        Obrimex_MainActivity main = startMain();
        // Counting the dialogs shown at start lets the test detect exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Without overlay permission the box is unchecked again and a dialog is shown instead.
        main.ch_enabled.setChecked(true);
        assertFalse(main.ch_enabled.isChecked());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // With overlay permission but no saved Theme the box still refuses, a toast explains why,
        // and enabled stays 0.
        ShadowSettings.setCanDrawOverlays(true);
        main.ch_enabled.setChecked(true);
        assertFalse(main.ch_enabled.isChecked());
        assertEquals("Select a Theme first!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrefLoader.LoadPref("enabled", main));

        // Once a theme is saved, checking and unchecking the box writes enabled as 1 and then 0.
        PrefLoader.SavePref("Theme", "1", main);
        main.ch_enabled.setChecked(true);
        assertEquals(1, PrefLoader.LoadPref("enabled", main));
        main.ch_enabled.setChecked(false);
        assertEquals(0, PrefLoader.LoadPref("enabled", main));

        // A pause and resume must restore the check from the saved enabled value while keeping the
        // same CheckBox view.
        PrefLoader.SavePref("enabled", "1", main);
        CheckBox box = main.ch_enabled;
        App.mainController.pause().resume();
        assertSame(box, main.findViewById(R.id.enabled));
        assertTrue(box.isChecked());
    }

    @Test
    public void drawerMenuOpensFeedbackFlashAlertAndMoreApps() throws Exception {
        Obrimex_MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The view two parents above the collapsing toolbar is the one the drawer is expected to
        // shift; a positive translationX means the drawer opened.
        View content = (View) main.collapsingToolbar.getParent().getParent();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is its ImageButton child, and clicking it opens the
            // drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(content.getTranslationX() > 0);
        started(main);

        // Row 1 sends feedback: a chooser wrapping an intent whose data is a mailto Uri for
        // feedbackEmail.
        row(main, 1).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromParts("mailto", ApplicationConstant.feedbackEmail, null), email.getData());

        // Row 2 asks through an AlertDialog. Its positive button opens accessibility settings, and
        // a RESULT_OK from there leads on to Obrimex_EnabledFlashActivity.
        row(main, 2).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = started(main);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Obrimex_EnabledFlashActivity.class.getName(), started(main).getComponent().getClassName());

        row(main, 4).performClick();
        assertEquals(AdsMainActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void drawerChecksOnlyTheTappedRowAndSkipsTheSpace() throws Exception {
        Obrimex_MainActivity main = startMain();
        // Row 0 starts out checked, drawn in the DrawerIconTint color.
        int checked = ContextCompat.getColor(main, R.color.DrawerIconTint);
        assertEquals(checked, ((TextView) row(main, 0)).getCurrentTextColor());
        // Tapping row 4 starts an activity, which is cleared so that row 3's click can be checked
        // for starting nothing.
        row(main, 4).performClick();
        started(main);
        // Row 3 is the space: it starts nothing and does not take the check. The check stays on
        // row 4, and row 0 falls back to the secondary text color.
        row(main, 3).performClick();
        assertNull(started(main));
        assertEquals(checked, ((TextView) row(main, 4)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.DrawertextColorSecondary), ((TextView) row(main, 0)).getCurrentTextColor());
    }

    @Test
    public void firstStartAsksForOverlayNotificationAccessPermissionsAndUsageAccess() throws Exception {
        Obrimex_MainActivity main = startMain();
        // These three permissions are asked in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(App.askedPermissions));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Start shows two dialogs: the first for overlay permission and the second for
        // notification access.
        assertEquals(2, dialogs.size());
        ((MaterialDialog) dialogs.get(0)).getActionButton(DialogAction.POSITIVE).performClick();
        Intent overlay = started(main);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings intent names this package through a "package:" data Uri.
        assertEquals("package:" + main.getPackageName(), overlay.getDataString());
        shadowOf(main).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(Obrimex_EnabledFlashActivity.class.getName(), started(main).getComponent().getClassName());
        ((MaterialDialog) dialogs.get(1)).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started(main).getAction());

        // MODE_IGNORED for usage stats leaves the app without usage access, so
        // checkActionUsageAccessSettings shows its dialog.
        shadowOf((AppOpsManager) main.getSystemService(Activity.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, main.getApplicationInfo().uid, main.getPackageName(), AppOpsManager.MODE_IGNORED);
        main.checkActionUsageAccessSettings();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started(main).getAction());
    }

    @Test
    public void rateDialogButtonsSaveTheFlagAndOpenTheStore() throws Exception {
        Obrimex_MainActivity main = startMain();
        SharedPreference rate = new SharedPreference();
        started(main);
        main.showCustomView();
        // The negative button leaves the flag false and finishes the main screen.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(rate.getRateFlag(main));
        assertTrue(main.isFinishing());

        main.showCustomView();
        // The neutral button sets the flag but starts nothing.
        latestDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(rate.getRateFlag(main));
        assertNull(started(main));

        rate.saveRateFlag(main, false);
        main.showCustomView();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(rate.getRateFlag(main));
        assertEquals("market://details?id=" + main.getPackageName(), started(main).getDataString());
    }

    @Test
    public void ratingOpensTheStoreWebPageWhenNoStoreAppHandlesIt() throws Exception {
        Obrimex_MainActivity main = startMain();
        started(main);
        String web = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app()).checkActivities(true);
        // Setting a rating of 4 on the dialog's RatingBar saves the flag, opens the store web page
        // and finishes the screen.
        main.showCustomView();
        ((RatingBar) latestDialog().getCustomView().findViewById(R.id.ratingBar)).setRating(4);
        assertTrue(new SharedPreference().getRateFlag(main));
        assertEquals(web, started(main).getDataString());
        assertTrue(main.isFinishing());
    }
}
