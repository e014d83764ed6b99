/*
 * Drives the incoming-call flow under Robolectric. The tests send phone-state broadcasts to the
 * app, build the overlay service that a ringing broadcast asks to start, and check what the
 * overlay shows and how accept, decline and a missed call close it. Frames are paused, so the call
 * screen's animations advance only when frame runs. Every test starts and ends with an idle
 * broadcast. The last tests check the notification listener's declaration, the duration formatter,
 * and the plain mapping of states to call events through a recording subclass.
 */
package obrimex.lovecaller.screen;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import obrimex.lovecaller.screen.Receivers.CallReceiver;
import obrimex.lovecaller.screen.Receivers.PhonecallReceiver;
import obrimex.lovecaller.screen.Serveces.CallRecievedService;
import pl.droidsonroids.gif.GifDrawable;
import sinc.lovecaller.screen.Activities.AcceptCallActivity;
import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;
import sinc.lovecaller.screen.App;
import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.Serveces.NotificationService;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;
import sinc.lovecaller.screen.Utilities.PrefLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinc.lovecaller.screen.App.app;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * The one number the fake contacts provider knows; any other number matches no contact.
     */
    private static final String NUMBER = "5550100";

    /** The contacts provider, knowing one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns. addRow fills by position, so its three
            // values land in whichever columns the query asks for, in that order. A projection
            // with any other column count makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The lookup URI ends in the number being looked up; an unknown number gets an empty
            // cursor.
            if (NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice", NUMBER, 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The broadcast goes to the whole app. The frame afterwards lets work that the receivers
     * posted to the main looper finish before the test asserts.
     */
    private static void phoneState(String state, String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        frame();
    }

    /** Runs one frame: the call screen's animations hold the main looper's messages until then. */
    private static void frame() {
        // 20 ms is a little more than one 60 Hz frame interval of about 16 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The flags are passed as strings because PrefLoader stores strings. The theme is built here
     * and downloaded from the assets, and the test waits until the download chain reports
     * downloaded, so each test starts with theme 1's files on disk.
     */
    private static void readyTheme(String enabled) throws Exception {
        PrefLoader.SavePref("enabled", enabled, app());
        PrefLoader.SavePref("Theme", "1", app());
        final Theme theme = new Theme(1, "Theme 1", app(), ApplicationConstant.ASSETS_URL);
        theme.startDownload(app());
        App.idleUntil(() -> theme.downloaded);
    }

    /** Rings, and runs the overlay service that the broadcast starts. */
    private static CallRecievedService ring() {
        // The ringing broadcast should ask for the overlay service to start. Robolectric records
        // that start request and runs nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        Intent start = shadowOf(app()).getNextStartedService();
        // buildService creates the service from the recorded intent and runs onCreate and then
        // onStartCommand with flags 0 and start id 1.
        CallRecievedService service = Robolectric.buildService(CallRecievedService.class, start).create().startCommand(0, 1).get();
        frame();
        return service;
    }

    private static List<View> overlays() {
        // The shadow window manager records every view added through addView until that view is
        // removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    // The call screen swings its answer button for as long as it shows: frames run only when asked.
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Before
    @After
    public void hangUp() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void ringingShowsTheCallerOnTheSelectedTheme() throws Exception {
        readyTheme("1");
        ShadowSettings.setCanDrawOverlays(true);
        // Registers the fake provider under the contacts authority, so the lookup for NUMBER
        // returns "Alice".
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CallRecievedService service = ring();
        assertTrue(overlays().contains(service.mOverlay));
        // The overlay must use the application-overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) service.mOverlay.getLayoutParams()).type);
        assertEquals(NUMBER, text(service.mOverlay, R.id.number));
        assertEquals("Alice", text(service.mOverlay, R.id.name));
        // A bitmap wider than zero shows that each of the four images was actually decoded from
        // the theme's files.
        for (ImageView image : new ImageView[]{service.on, service.off, service.profile, service.bg}) {
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        }
        assertTrue(service.gif.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void ringingShowsNothingWhenDisabledOrWithoutOverlayPermission() throws Exception {
        readyTheme("0");
        ShadowSettings.setCanDrawOverlays(true);
        // Screen disabled with "0" while the overlay permission is granted: no service may start.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertNull(shadowOf(app()).getNextStartedService());
        // Idle comes first so that the next ringing is a new state and not a repeat that the
        // receiver would drop anyway.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        PrefLoader.SavePref("enabled", "1", app());
        ShadowSettings.setCanDrawOverlays(false);
        // Screen enabled but the overlay permission is withdrawn: still no service may start.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aCallScreenThatTheSystemRefusesLetsTheNextCallShowOne() throws Exception {
        readyTheme("1");
        ShadowSettings.setCanDrawOverlays(true);
        final WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowContextImpl context = Shadow.extract(app().getBaseContext());
        // A proxy for the window service throws BadTokenException from addView and forwards every
        // other call to the real window manager.
        context.setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    return method.invoke(windows, args);
                }));
        ring();
        // A refused overlay must leave no service instance behind, or the next call could not show
        // its own.
        assertNull(CallRecievedService.instance);
        context.setSystemService(Context.WINDOW_SERVICE, windows);
        // The real window service is restored, and an idle broadcast makes the next ringing count
        // as a new call.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        CallRecievedService again = ring();
        assertTrue(overlays().contains(again.mOverlay));
    }

    @Test
    public void acceptOpensTheAnsweringScreenAndClosesTheOverlay() throws Exception {
        readyTheme("1");
        ShadowSettings.setCanDrawOverlays(true);
        CallRecievedService service = ring();
        // Without the fake provider, no contact matches and the name shows "Caller".
        assertEquals("Caller", text(service.mOverlay, R.id.name));
        // on is the answer button. The activity it opens is started from outside any activity, so
        // the intent must carry FLAG_ACTIVITY_NEW_TASK.
        service.on.performClick();
        Intent accept = shadowOf(app()).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), accept.getComponent().getClassName());
        assertTrue((accept.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // AcceptCallActivity finishes during onCreate whether or not the call could be answered.
        assertTrue(Robolectric.buildActivity(AcceptCallActivity.class, accept).create().get().isFinishing());
        assertNull(CallRecievedService.instance);
        assertFalse(overlays().contains(service.mOverlay));
    }

    @Test
    public void declineClosesTheOverlayEvenWhenEndingTheCallFails() throws Exception {
        readyTheme("1");
        ShadowSettings.setCanDrawOverlays(true);
        CallRecievedService service = ring();
        // off is the decline button. The overlay must close and the instance must clear, whatever
        // happens to the call itself.
        service.off.performClick();
        assertNull(CallRecievedService.instance);
        assertFalse(overlays().contains(service.mOverlay));
    }

    @Test
    public void missedCallClosesTheOverlay() throws Exception {
        readyTheme("1");
        ShadowSettings.setCanDrawOverlays(true);
        CallRecievedService service = ring();
        // Idle straight after ringing is a missed call, which must close the overlay.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(CallRecievedService.instance);
        assertFalse(overlays().contains(service.mOverlay));
    }

    @Test
    public void notificationListenerIsDeclaredAndCountsOnceAccessIsGiven() throws Exception {
        // Looks up the services that declare the notification-listener intent in the manifest, and
        // expects NotificationService first, guarded by the bind permission.
        List<ResolveInfo> listeners = app().getPackageManager().queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0);
        assertEquals(NotificationService.class.getName(), listeners.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listeners.get(0).serviceInfo.permission);
        // Grants notification access by writing the flattened component name into the secure
        // setting that lists enabled listeners.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationService.class).flattenToString());
        Obrimex_MainActivity main = App.startMain();
        assertTrue(main.checkNotificationAccessSettings(main));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void printDifferenceGivesHoursMinutesAndSecondsWithinADay() {
        CallReceiver receiver = new CallReceiver();
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives "01:02:05". 90000000 ms is 25 h,
        // and "01:00:00" shows that the hours wrap within a day.
        assertEquals("01:02:05", receiver.printDifference(new Date(0), new Date(3725000)));
        assertEquals("01:00:00", receiver.printDifference(new Date(0), new Date(90000000)));
    }

    static class Recorder extends PhonecallReceiver {
        /**
         * Each callback is recorded as text, in the order it fired.
         */
        final List<String> calls = new ArrayList<String>();

        /**
         * Calls onReceive directly with a phone-state intent, with no broadcast and no looper
         * involved.
         */
        void state(String state, String number) {
            onReceive(app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        }

        @Override
        protected void onIncomingCallReceived(Context ctx, String number, Date start) {
            calls.add("received " + number);
        }

        @Override
        protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
            calls.add("answered " + number);
        }

        @Override
        protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
            calls.add("incoming ended " + number);
        }

        @Override
        protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
            calls.add("outgoing " + number);
        }

        @Override
        protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
            calls.add("outgoing ended " + number);
        }

        @Override
        protected void onMissedCall(Context ctx, String number, Date start) {
            calls.add("missed " + number);
        }
    }

    @Test
    public void phoneStateChangesBecomeCallEvents() {
        // Trace: ringing "1" gives received 1, and the second ringing is a repeat that is dropped.
        // Off-hook after ringing gives answered 1 with the saved number, and idle after it gives
        // incoming ended 1. The outgoing broadcast only stores "2", so off-hook from idle gives
        // outgoing 2 and idle gives outgoing ended 2. Ringing "3" followed directly by idle gives
        // received 3 and then missed 3.
        Recorder receiver = new Recorder();
        receiver.state(TelephonyManager.EXTRA_STATE_RINGING, "1");
        receiver.state(TelephonyManager.EXTRA_STATE_RINGING, "1");
        receiver.state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        receiver.state(TelephonyManager.EXTRA_STATE_IDLE, null);
        receiver.onReceive(app(), new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "2"));
        receiver.state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        receiver.state(TelephonyManager.EXTRA_STATE_IDLE, null);
        receiver.state(TelephonyManager.EXTRA_STATE_RINGING, "3");
        receiver.state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(Arrays.asList("received 1", "answered 1", "incoming ended 1", "outgoing 2", "outgoing ended 2", "received 3", "missed 3"),
                receiver.calls);
    }
}
