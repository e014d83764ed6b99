/*
 * Shows the themes in Theme.themes four per page in four slot layouts, lets the user download,
 * preview and select one, and toggles an "enabled" preference from a checkbox in a sliding drawer
 * menu. onCreate reads the theme count from the launching intent, sets up an interstitial ad, asks
 * for overlay, notification-access and runtime permissions, then fills the first page, while the
 * drawer is built on the first onResume. Back and Next either page at once or, when an
 * interstitial is loaded, show it and page in onAdClosed, using admobad to remember which button
 * was pressed. currentPage, maxThemes and the reachedMax flag decide which theme indexes are bound
 * and whether Next is enabled. The static Theme.selected and the saved "Theme" and "enabled"
 * preferences are shared by the checkbox and every slot, and each filled slot listens on its
 * theme's event object so download and selection changes update that slot's icon and spinner.
 */
package sinc.lovecaller.screen.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import gifts.helsy.new_adspage2.AdsMainActivity;

import java.util.Arrays;
import java.util.List;

import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.R;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;
import sinc.lovecaller.screen.Utilities.PrefLoader;
import sinc.lovecaller.screen.Utilities.ScreenUtility;
import sinc.lovecaller.screen.Utilities.SharedPreference;
import sinc.lovecaller.screen.events.Event;
import sinc.lovecaller.screen.events.EventHandler;
import sinc.lovecaller.screen.zoom_menu.DrawerAdapter;
import sinc.lovecaller.screen.zoom_menu.DrawerItem;
import sinc.lovecaller.screen.zoom_menu.SimpleItem;
import sinc.lovecaller.screen.zoom_menu.SpaceItem;

/**
 * Registered with the drawer adapter in loadZoomDrawer, so drawer taps arrive in onItemSelected as
 * adapter positions, and those positions count the spacer row.
 */
public class Obrimex_MainActivity extends AppCompatActivity implements DrawerAdapter.OnItemSelectedListener {


    ImageView bg;
    ImageView profile;
    ImageView on;
    ImageView off;
    ImageView action;
    public RelativeLayout r1;
    public RelativeLayout r2;
    public RelativeLayout r3;
    public RelativeLayout r4;
    public CheckBox ch_enabled;
    public CollapsingToolbarLayout collapsingToolbar;
    private SlidingRootNav slidingRootNav;
    private SharedPreference sharedPreference;
    /**
     * Filled once in loadZoomDrawer and indexed by the POS_ constants in createItemFor, so the
     * resource array needs at least POS_MORE_APP + 1 entries.
     */
    private Drawable[] screen_Icons;
    private String[] screenTitles;
    static final int PICK_CONTACT_REQUEST1 = 1;  // The request code
    int OVERLAY_PERMISSION_REQ_CODE = 5;

    public static String StartApp_id = "YOUR_STARTAPP_APP_ID";

    Button back, next;
    /**
     * Zero-based page index; page p binds the themes at indexes 4p to 4p+3, so page 2 covers
     * indexes 8 to 11.
     */
    public int currentPage = 0;
    /**
     * Number of themes to page over, read from the "count" intent extra; it is the exclusive upper
     * bound on every index read from Theme.themes.
     */
    int maxThemes = 0;
    /**
     * Set by reachedMax() and cleared by notMax(); goNext reads it and refuses to advance while it
     * is true.
     */
    boolean reachedMax = false;

    /**
     * Indexes into the title and icon arrays; onItemSelected compares them with adapter positions,
     * which match these values only up to POS_FLASH_ALERT.
     */
    private static final int POS_HOME = 0;
    private static final int POS_FEEDBACK = 1;
    private static final int POS_FLASH_ALERT = 2;
    private static final int POS_MORE_APP = 3;
    private static final int POS_MUSIC_FOLDER = 2;

    private LinearLayout nativeAdContainer;


    private static final int REQUEST_CODE_USAGE_ACCESS_SETTINGS = 2;
    /**
     * The only request code onActivityResult reacts to; both the overlay dialog and
     * showServiceAlert start their settings screens with it.
     */
    private static final int REQUEST_CODE_CAN_DRAW_OVERLAYS = 1;
    TextView MoreApps, Feedback, Seeting;
    Toolbar toolbar;
    /**
     * Holds the bundle onCreate received so onResume can pass it to loadZoomDrawer later, after
     * onCreate has returned.
     */
    Bundle reference_instance;
    private InterstitialAd mInterstitialAd;

    int PERMISSIONS_REQUEST_READ_CONTACTS = 2;

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Starts loading a fresh interstitial; isLoaded() turns true only once loading finishes, and
     * until then Back and Next page without an ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Which action a shown interstitial stands in for: 1 for Next, 2 for Back, 0 for the Back key;
     * onAdClosed reads it to run the deferred page change.
     */
    int admobad;

    /**
     * Builds the sliding menu around the activity content, fills its list and binds the checkbox;
     * onResume calls it only while slidingRootNav is still null, so it runs once per activity
     * instance.
     */
    private void loadZoomDrawer(final Bundle savedInstanceState) {
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.obrimex_zoom_menu_left_drawer_mp).inject();

        // Looked up after inject(), which attaches the menu layout named above, so the lookups
        // below depend on that call coming first.
        ch_enabled = findViewById(R.id.enabled);

        screen_Icons = loadScreenIcons();
        screenTitles = loadScreenTitles();

        // Adapter positions become 0 home (checked at start), 1 feedback, 2 flash alert, 3 a
        // 48-unit spacer and 4 more apps.
        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(
                createItemFor(POS_HOME).setChecked(true),
                createItemFor(POS_FEEDBACK),
                createItemFor(POS_FLASH_ALERT),
                new SpaceItem(48),
                createItemFor(POS_MORE_APP)));

        adapter.setListener(this);
        RecyclerView list_settings = findViewById(R.id.list_settings);
        list_settings.setNestedScrollingEnabled(false);
        list_settings.setLayoutManager(new LinearLayoutManager(this));
        list_settings.setAdapter(adapter);


        // Writes "enabled" only when overlay permission is granted and, when checking, a theme has
        // been saved; any refused change sets the box back to unchecked.
        ch_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheched) {


                // Without overlay permission the prompt is shown and the box is reset, whichever
                // state the user picked.
                if (!checkDrawOverlayPermission2()) {
                    checkDrawOverlayPermission();
                    ch_enabled.setChecked(false);

                } else {

                    // A stored Theme value of 0 counts as no theme chosen, and only checking is
                    // refused. Trace: Theme is 0, user checks, the toast shows and
                    // setChecked(false) fires this listener again with false, which passes the
                    // test and saves "0".
                    if ((PrefLoader.LoadPref("Theme", Obrimex_MainActivity.this) == 0)&&isCheched) {
                        Toast.makeText(Obrimex_MainActivity.this, "Select a Theme first!", Toast.LENGTH_LONG).show();
                        ch_enabled.setChecked(false);

                    } else {
                        // Stored as the strings "1" and "0", which LoadPref reads back as the
                        // numbers compared elsewhere in this class.
                        PrefLoader.SavePref("enabled", isCheched ? "1" : "0", Obrimex_MainActivity.this);

                    }

                }


            }
        });


        // The listener is already attached, so restoring the stored state here runs it too and
        // applies the same permission and theme checks.
        if (PrefLoader.LoadPref("enabled", this) == 1) {
            ch_enabled.setChecked(true);
        } else ch_enabled.setChecked(false);


    }


    /**
     * The same position indexes both arrays; items use the secondary color when idle and the icon
     * tint color when selected.
     */
    private DrawerItem createItemFor(int position) {
        return new SimpleItem(screen_Icons[position], screenTitles[position])
                .withIconTint(R.color.DrawertextColorSecondary)
                .withTextTint(R.color.DrawertextColorSecondary)
                .withSelectedIconTint(R.color.DrawerIconTint)

                .withSelectedTextTint(R.color.DrawerIconTint);
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * Resolves each entry of the icon array to a Drawable, keeping the array's order so positions
     * line up with the title array.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            icons[i] = ContextCompat.getDrawable(this, ta.getResourceId(i, -1));
        }
        // Recycling after all reads returns the TypedArray to the resources; it must not be read
        // afterwards.
        ta.recycle();
        return icons;
    }

    /**
     * Order matters here: the slot layouts, Back and Next must be looked up before showItems runs,
     * because filling the first page touches all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, Obrimex_Const.StartApp_id, true);

        setContentView(R.layout.activity_main);


        mInterstitialAd = new InterstitialAd(this);

        // When AdMob is off no unit id is set and nothing is loaded, so isLoaded() stays false and
        // both buttons page immediately.
        if (Obrimex_Const.isActive_adMob == true) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Runs the page change the button deferred, then loads another ad so the next
                    // press can show one; a close with admobad 0 does neither.
                    if (admobad == 1) {
                        goNext();
                        requestNewInterstitial();

                    }
                    if (admobad == 2) {
                        goBack();
                        requestNewInterstitial();
                    }
                }


            });
            // First load; the ad becomes showable only after it finishes in the background.
            requestNewInterstitial();
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = pref.getBoolean("MyPrefs", true);

        reference_instance = savedInstanceState;

        collapsingToolbar =
                findViewById(R.id.collapsing_toolbar);


        sharedPreference = new SharedPreference();


        Bundle b = getIntent().getExtras();
        // Every index below this count is read with Theme.themes.get, so it must not exceed that
        // list's size.
        maxThemes = b.getInt("count");

        // Only prompts on API 23 and up when overlays are not yet allowed; the checkbox listener
        // repeats the same check.
        checkDrawOverlayPermission();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                !checkNotificationAccessSettings(Obrimex_MainActivity.this)) {
            showNotificationAccessDialog();
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Must run before showItems, because fillItem sizes each slot from ScreenUtility.width.
        ScreenUtility.Init(this);


        // A stored 0 means the app has not run before; both flags are set to "1" once and this
        // block is skipped afterwards.
        if (PrefLoader.LoadPref("firstTime", this) == 0) {
            PrefLoader.SavePref("firstTime", "1", this);
            PrefLoader.SavePref("assistance", "1", this);
        }


        // These buttons must exist before showItems, which enables or disables Next through
        // reachedMax and notMax.
        back = findViewById(R.id.back);
        next = findViewById(R.id.Next);

        // With an ad ready, the page change waits for onAdClosed; otherwise goBack runs at once.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admobad = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    goBack();
                }
            }
        });

        // Same pattern as Back with admobad 1, so closing the ad calls goNext.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                admobad = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    goNext();
                }
            }
        });
        // Requests the three runtime permissions in one prompt; both callbacks are empty, so the
        // outcome does not change anything in this activity.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CONTACTS,

                        Manifest.permission.READ_PHONE_STATE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                    }
                }).check();


        // Four fixed slots that each page reuses; showItems binds them in order r1 to r4.
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        r3 = findViewById(R.id.r3);
        r4 = findViewById(R.id.r4);


        // Back is left enabled at page 0, but goBack does nothing there because it requires
        // currentPage above 0.
        showItems();
    }

    /**
     * Hides and collapses all four slots, clears theme listeners, then fills slots in order until
     * an index reaches maxThemes. Trace with maxThemes 6 on page 1: index 4 fills r1, index 5
     * fills r2, index 6 calls reachedMax, and r3 and r4 stay hidden with height 0.
     */
    void showItems() {


        r1.setVisibility(View.INVISIBLE);
        r2.setVisibility(View.INVISIBLE);
        r3.setVisibility(View.INVISIBLE);
        r4.setVisibility(View.INVISIBLE);


        // INVISIBLE alone keeps a slot's space, so the height is set to 0 as well; fillItem gives
        // a filled slot its height back.
        r1.getLayoutParams().height = 0;
        r2.getLayoutParams().height = 0;
        r3.getLayoutParams().height = 0;
        r4.getLayoutParams().height = 0;

        // The slots are bound anew, so no theme keeps listeners on a slot it left.
        for (Theme theme : Theme.themes) {
            theme.event.removeAllListners();
        }

        Log.e("current page", currentPage + "");


        // Index of the page's first theme, e.g. 8 on page 2.
        int last = currentPage * 4;

// get first item
        if (last >= maxThemes) {
            // The page holds no theme at all, as with maxThemes 0, so no slot is shown and Next is
            // disabled.
            reachedMax();

        } else {

            fillItem(r1, Theme.themes.get(last));


//if has more get more

// get second
            last = currentPage * 4 + 1;
            // A page that runs out after one theme disables Next; the remaining slots keep the
            // hidden state set above.
            if (last >= maxThemes) {
                reachedMax();

            } else {
                fillItem(r2, Theme.themes.get(last));


//if has more get more

// get third
                last = currentPage * 4 + 2;
                if (last >= maxThemes) {
                    reachedMax();

                } else {
                    fillItem(r3, Theme.themes.get(last));


//if has more get more

// get fourth
                    last = currentPage * 4 + 3;

                    Log.e("last one ", last + "/" + maxThemes);
                    if (last >= maxThemes) {
                        reachedMax();

                    } else {
                        // Only this path, a full page, can call notMax, so Next is re-enabled only
                        // when exactly four slots are filled and at least one theme follows.
                        fillItem(r4, Theme.themes.get(last));

                        // The page is full: Next stays enabled only if a theme follows it.
                        if (last + 1 >= maxThemes) {
                            reachedMax();

                        } else {

//if has more get more
                            notMax();

                        }


                    }

                }
            }
        }

    }

    /**
     * Disables and dims Next; goNext also checks the flag, so the page cannot advance even if a
     * click is delivered.
     */
    void reachedMax() {
        Log.e("reachedMax: ", currentPage + "");

        reachedMax = true;
        next.setEnabled(false);
        next.setAlpha(0.5f);
    }

    /**
     * Only dims and disables Back; goBack guards against going below page 0 itself.
     */
    void reachedMin() {
        Log.e("reachedMin: ", currentPage + "");
        back.setEnabled(false);
        back.setAlpha(0.5f);

    }

    /**
     * Reverses reachedMax, making Next clickable and fully opaque again.
     */
    void notMax() {
        Log.e("Notmax: ", currentPage + "");
        reachedMax = false;
        next.setEnabled(true);
        next.setAlpha(1f);

    }

    void notMin() {
        Log.e("Notmin: ", currentPage + "");

        back.setEnabled(true);
        back.setAlpha(1f);

    }

    /**
     * Trace from page 1: currentPage becomes 0, reachedMin disables Back, and showItems redraws
     * page 0, which calls notMax when a fifth theme exists.
     */
    void goBack() {
        Log.e("goBack: ", currentPage + "");
        if (currentPage > 0) {
            currentPage--;
            if (currentPage <= 0) {
                reachedMin();
            }

            showItems();
        }
    }

    /**
     * Trace with 10 themes: page 0 fills 0 to 3 and index 4 calls notMax; Next moves to page 1,
     * fills 4 to 7 and calls notMax; Next moves to page 2, fills 8 and 9, and index 10 calls
     * reachedMax.
     */
    void goNext() {
        Log.e("goNext: ", currentPage + "/" + reachedMax);
        if (!reachedMax) {
            currentPage++;
            showItems();
        }
        // Runs even when the page did not advance, so Back stays enabled on any page above 0.
        if (currentPage > 0) {
            notMin();
        }
    }

    /**
     * Refreshes the action icons of the current page's slots with the same index bounds as
     * showItems; unlike showItems it does not hide slots, reload images or touch listeners.
     */
    public void updateAllItems() {
        int last = currentPage * 4;

        if (last >= maxThemes) {
            reachedMax();

        } else {

            updateItemLayout(r1, Theme.themes.get(last));

//if has more get more

// get second
            last = currentPage * 4 + 1;
            if (last >= maxThemes) {
                reachedMax();

            } else {
                updateItemLayout(r2, Theme.themes.get(last));

//if has more get more

// get third
                last = currentPage * 4 + 2;
                if (last >= maxThemes) {


                } else {
                    updateItemLayout(r3, Theme.themes.get(last));
//if has more get more

// get fourth
                    last = currentPage * 4 + 3;
                    Log.e("last one ", last + "/" + maxThemes);
                    if (last >= maxThemes) {


                    } else {
                        updateItemLayout(r4, Theme.themes.get(last));


                    }

                }
            }
        }
    }

    /**
     * Hides the spinner and sets the icon from the theme's state: ic_done2 for the selected theme,
     * ic_done for another downloaded one. A theme that is neither keeps whatever icon it had.
     */
    public void updateItemLayout(RelativeLayout view, Theme item) {
        ImageView action = view.findViewById(R.id.action);
        ProgressBar progress = view.findViewById(R.id.progressBar);
        progress.setVisibility(View.INVISIBLE);

        if (item.equals(Theme.selected)) {
            action.setImageResource(R.drawable.ic_done2);
        } else if (item.downloaded) {
            action.setImageResource(R.drawable.ic_done);

        }
    }

    /**
     * Binds one theme to one slot: shows and sizes it, sets the title, wires the action button,
     * registers event listeners, sets the starting icon, loads the four images and clips the
     * container.
     */
    public void fillItem(RelativeLayout view, final Theme item) {

        // A null theme leaves the slot hidden and at the zero height showItems gave it.
        if (item != null) {

            view.setVisibility(View.VISIBLE);

            TextView title = view.findViewById(R.id.title);
            final ProgressBar progress = view.findViewById(R.id.progressBar);
            final ImageView bg = view.findViewById(R.id.bg);
            final ImageView action = view.findViewById(R.id.action);

            final ImageView profile = view.findViewById(R.id.profile_pic);
            final ImageView on = view.findViewById(R.id.on);
            final ImageView off = view.findViewById(R.id.off);
            RelativeLayout container = view.findViewById(R.id.theme_container);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Slot height comes from the screen width, e.g. width 1080 gives 1080 / 2.2 = 490.9,
            // times 1.85 = 908.2, truncated to 908.
            params.height = (int) ((ScreenUtility.width / (2.2)) * 1.85);

            Log.e("showing item", item.id + "/" + item.name);
            title.setText(item.name);

            // Starts with the spinner hidden; a startDownload event shows it again.
            progress.setVisibility(View.INVISIBLE);
            // The slot may still hide it for a download of the theme that showed here before.
            action.setVisibility(View.VISIBLE);

            // Works from the theme's flags at click time, not from the icon currently shown.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Not downloaded and not already downloading starts a download; a click while
                    // downloading does nothing.
                    if ((!item.downloaded) && !item.downloading) {
                        item.startDownload(v.getContext());

                    } else if (item.downloaded) {


                        // The previous selection is told it lost selection before Theme.selected
                        // changes, so its slot can drop the selected icon.
                        Theme selected = Theme.selected;
                        if (selected != null) {
                            selected.event.myCallback(null, "selectedLoose");
                            Log.e("selected", "selectedLoose fired " + selected.id);
                        }


                        // Theme.selected is static, so every slot and every later page compares
                        // against this value.
                        Theme.selected = item;

                        action.setImageResource(R.drawable.ic_done2);

                        // Saving the id also makes the checkbox listener accept enabling, since it
                        // refuses while the stored Theme is 0.
                        PrefLoader.SavePref("Theme", item.id + "", v.getContext());


                        // Redraws the other visible slots so none keeps the selected icon.
                        updateAllItems();
                    }
                }
            });


            // These listeners are registered on the theme's event object each time the slot is
            // filled; showItems() removes them before the slots are filled again.
            item.event.addEventListner("selectedLoose", new EventHandler() {
                @Override
                public void callback(Event event) {
                    Log.e("selected", "loose catched");

                    // Shows this slot as downloaded but no longer selected.
                    action.setImageResource(R.drawable.ic_done);

                    updateAllItems();
                }
            });

            // Fired for this theme when its download finishes; the slot switches from spinner to
            // the done icon.
            item.event.addEventListner("downloaded", new EventHandler() {
                @Override
                public void callback(Event event) {
                    // hide spinner
progress.setVisibility(View.INVISIBLE);
                    action.setVisibility(View.VISIBLE);

                    action.setImageResource(R.drawable.ic_done);


                }
            });
            // Event name "faild" as used by the theme; the slot shows the download icon again so
            // the user can retry.
            item.event.addEventListner("faild", new EventHandler() {
                @Override
                public void callback(Event event) {

//hide spinner
                    progress.setVisibility(View.INVISIBLE);
                    action.setVisibility(View.VISIBLE);

                    action.setImageResource(R.drawable.ic_download);

                }
            });



            // The spinner replaces the action button while the download runs, so the button cannot
            // be clicked meanwhile.
            item.event.addEventListner("startDownload", new EventHandler() {
                @Override
                public void callback(Event event) {

                    progress.setVisibility(View.VISIBLE);
                    action.setVisibility(View.INVISIBLE);

// show spinner
                }
            });


            // Starting icon: selected wins over downloaded, and anything else shows the download
            // icon.
            if (item.equals(Theme.selected)) {
                action.setImageResource(R.drawable.ic_done2);
                progress.setVisibility(View.GONE);

            } else if (item.downloaded) {
                progress.setVisibility(View.GONE);
                action.setImageResource(R.drawable.ic_done);

            } else {
//hide spinner

                progress.setVisibility(View.GONE);
                action.setImageResource(R.drawable.ic_download);

            }
            // Ion loads each image asynchronously into its view; this callback only logs whether
            // the background loaded.
            Ion.with(bg.getContext())
                    .load(item.bg)
                    .intoImageView(bg)
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView result) {
                            if (e != null) {
                                Log.e("onCompleted: ", "error " + e.getMessage());

                            } else {
                                Log.e("onCompleted: ", "loaded");
                            }

                        }
                    });
            Ion.with(bg.getContext())
                    .load(item.profilePic)
                    .intoImageView(profile);
            Ion.with(bg.getContext())
                    .load(item.on)
                    .intoImageView(on);
            Ion.with(bg.getContext())
                    .load(item.off)
                    .intoImageView(off);


            // Tapping the background opens the theme preview, handing over the four image views of
            // this slot.
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Obrimex_ThemeViewActivity.openActivity(item, Obrimex_MainActivity.this, bg, profile, on, off);

                }
            });


//you should use the ClipToOutline property to apply the outline to the view and clip the view in the shape of the outline.

            try {
                // Clipping to the outline needs API 21; older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    container.setClipToOutline(true);
                }
            } catch (Exception e) {

            }
        }

    }


    /**
     * Runs on every return to the activity, so icons reflect Theme.selected and download flags as
     * they stand then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateAllItems();

        // The drawer is built on the first resume from the state saved at creation, and the
        // checkbox is bound with it.
        if (slidingRootNav == null)
            loadZoomDrawer(reference_instance);

        // Only ever checks the box; a stored 0 leaves it as it is. Checking here also runs its
        // listener.
        if (PrefLoader.LoadPref("enabled", this) == 1)
            ch_enabled.setChecked(true);

    }


    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * action_settings is consumed with no action; other ids go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checking the draw over other apps permission for >= Marshmallow
     */

    public void checkDrawOverlayPermission() {

        // Below API 23 nothing is checked; from 23 on, the dialog appears only when the app may
        // not yet draw overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(this)) {
                showDrawOverlayPermissionDialog();
            }

        }
    }


    /**
     * On API 21 and up, shows the usage-access dialog when the usage-stats app-op is not allowed
     * for this package.
     */
    public void checkActionUsageAccessSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //If the USAGE_ACCESS_SETTINGS is not available open the settings screen
            //to grant the permission.
            if (!checkActionUsageSettingsEnable()) {
                showUsageAccessDialog();
            }
        }
    }


    /**
     * Opens Settings screen to enable UsageAccess Access
     */

    public void showUsageAccessDialog() {

        // The positive button opens usage access settings with request code 2, which
        // onActivityResult does not act on.
        new MaterialDialog.Builder(this).positiveColorRes(R.color.colorAccent).negativeColorRes(R.color.colorAccent).title(R.string.usage_access_settings_dialog_title).content(R.string.usage_access_settings_dialog_content).positiveText(R.string.allow).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override

            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                Intent intent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

                }

                startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS_SETTINGS);

            }

        }).show();


    }


    /**
     * Opens Settings screen to enable Draw OVer Apps
     */
    public void showDrawOverlayPermissionDialog() {


        // Opens the overlay permission page for this package; on return, code
        // REQUEST_CODE_CAN_DRAW_OVERLAYS makes onActivityResult open Obrimex_EnabledFlashActivity.
        new MaterialDialog.Builder(this).title(R.string.draw_overlay_permission_dialog_title).content(R.string.draw_overlay_permission_dialog_content).positiveText(R.string.allow).positiveColorRes(R.color.colorAccent).negativeColorRes(R.color.colorAccent).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                }

                startActivityForResult(intent, REQUEST_CODE_CAN_DRAW_OVERLAYS);
            }

        }).show();

    }


    /**
     * Method to check UsageAccess Access is enable or not
     *
     * @return Boolean true or false
     */
    private boolean checkActionUsageSettingsEnable() {

        // Counts as granted below API 21, where no app-op check is done.
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {

                PackageManager packageManager = getPackageManager();

                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);

                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

                // 0 is the value of AppOpsManager.MODE_ALLOWED, so when the manager is missing the
                // check below reports granted.
                int mode = 0;

                if (appOpsManager != null) {

                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

                }

                // Any mode other than allowed, such as ignored or default, counts as not granted.
                granted = (mode == AppOpsManager.MODE_ALLOWED);

            } catch (PackageManager.NameNotFoundException exception) {

                // If this package cannot be looked up, access is reported as not granted.
                return false;

            }

        }

        return granted;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // This request code is also used by showServiceAlert(), so returning from the
            // accessibility settings opens Obrimex_EnabledFlashActivity too. resultCode is
            // ignored, so it opens whether or not permission was granted.
            case REQUEST_CODE_CAN_DRAW_OVERLAYS:
                Intent i = new Intent(Obrimex_MainActivity.this, Obrimex_EnabledFlashActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Reports overlay permission without prompting; below API 23 it is always true, since no
     * runtime grant exists there.
     */
    public boolean checkDrawOverlayPermission2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);

        } else {
            return true;
        }

    }

    /**
     * The setting lists enabled notification listeners as flattened component names joined by ':',
     * e.g. "a.b/.X:c.d/.Y"; access counts as granted when any entry's package equals this app's
     * package.
     */
    public boolean checkNotificationAccessSettings(Context context) {
        String enabledListeners =
                Settings.Secure.getString(context.getContentResolver(),
                        "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledListeners)) {
            // An empty or missing setting skips the loop and returns false.
            final String[] names = enabledListeners.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that do not parse as a component name are skipped rather than failing
                // the check.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Either button opens the same accessibility settings screen; only the labels differ.
     */
    private void showServiceAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Flash Alert");
        alertDialog.setMessage(R.string.service_warning);
        alertDialog.setPositiveButton("ACTIVATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_CAN_DRAW_OVERLAYS);
            }
        });

        alertDialog.setNegativeButton("ALREADY ACTIVATED", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_CAN_DRAW_OVERLAYS);
            }
        });
        alertDialog.show();
    }

    private static final int REQUEST_CODE_NOTIFICATION_ACCESS = 3;


    /**
     * Opens notification listener settings on API 18 and up, or accessibility settings before
     * that; request code 3 is not handled in onActivityResult.
     */
    public void showNotificationAccessDialog() {

        new MaterialDialog.Builder(this).title(R.string.acb_phone_grant_notification_access_title).content(R.string.acb_phone_enable_notification_access_description).positiveText(R.string.acb_phone_enable_notification).positiveColorRes(R.color.colorAccent).negativeColorRes(R.color.colorAccent).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override

            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                }


                startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_ACCESS);
            }

        }).show();

    }

    /**
     * Position 0 (home) and the spacer fall to the default case and do nothing.
     */
    @Override
    public void onItemSelected(int position) {
        switch (position) {
            // Opens a chooser for a mailto intent to the feedback address with a preset subject
            // and body.
            case POS_FEEDBACK:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", ApplicationConstant.feedbackEmail, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback here");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                break;

            case POS_FLASH_ALERT:

                // showServiceAlert runs only from adHidden, after an ad was shown and then hidden;
                // adNotDisplayed is empty, so no alert follows it.
                startAppAd.showAd(new AdDisplayListener() { // Set a listener
                    @Override
                    public void adHidden(Ad ad) { // This method will be invoked when an ad is hidden

                        showServiceAlert();

                    }

                    @Override
                    public void adDisplayed(Ad ad) { // This method will be invoked when an ad is shown

                    }

                    @Override
                    public void adClicked(Ad ad) { // This method will be invoked when an ad is clicked

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) { // This method will be invoked when an ad has failed to display

                    }
                });
                break;


            // the spacer item sits at index 3, so the last entry is at index 4
            case 4:
                // Opens the more-apps screen; CLEAR_TOP removes activities above an existing
                // instance of it in the task.
                Intent i = new Intent(getApplicationContext(), AdsMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                overridePendingTransition(0, 0);
                startActivity(i);

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // While an interstitial is loaded, Back shows it instead of leaving the activity; closing
        // it neither pages nor loads another.
        if (mInterstitialAd.isLoaded()) {
            admobad = 0;
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a rating dialog that cannot be dismissed by tapping outside; every button and any
     * rating change finishes this activity.
     */
    public void showCustomView() {

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.rate_dialog_title).cancelable(false).customView(R.layout.obrimex_dialog_customview, true).positiveText(R.string.dialog_ok).neutralText(R.string.never).negativeText(R.string.not_now).onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sharedPreference.saveRateFlag(getApplicationContext(), true);
                        goToMarket();
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }

                }).onNeutral(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sharedPreference.saveRateFlag(getApplicationContext(), true);
                        finish();
                    }
                }).build();

        // The rating bar lives in the custom layout, so it is found through the dialog's custom
        // view.
        View v = materialDialog.getCustomView();
        RatingBar ratingBar = v.findViewById(R.id.ratingBar);
        // Any rating, from the user or not, counts as rated: the flag is saved and the store
        // opens.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override

            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                sharedPreference.saveRateFlag(getApplicationContext(), true);
                goToMarket();
                finish();
            }
        });
        materialDialog.show();
    }

    /**
     * Go to Market
     */

    private void goToMarket() {

        // Tries the market scheme first; when no app handles it, the catch opens the store's web
        // page for the same package.
        String appPackageName = getPackageName();

        try {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

        } catch (ActivityNotFoundException anfe) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

        }

    }

    /**
     * To get color from int
     *
     * @param res color
     * @return color int
     */

    @ColorInt
    private int color(@ColorRes int res) {
        // Resolves a color resource to a packed ARGB int through ContextCompat.
        return ContextCompat.getColor(this, res);
    }


}
