/*
 * Shows a full-screen themed overlay during an incoming call, with the caller's number, contact
 * name, animated accept and reject buttons and an optional GIF. Start is the entry point: it
 * checks the overlay permission and the "enabled" preference, stores the number in the static
 * numb, and starts the service only while instance is null; onStartCommand then builds the overlay
 * and adds the window. Because numb and instance are static, they are the state shared between
 * Start's caller and the running service, so numb must be set before the service starts. Reject
 * ends the call through the hidden telephony interface and accept opens AcceptCallActivity; both
 * then call finish, which removes the view, clears instance and stops the service. The entry
 * animations run after the first layout, and the accept button keeps swinging until instance no
 * longer points at this service.
 */
package sinc.lovecaller.screen.Serveces;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.io.BufferedInputStream;
import java.lang.reflect.Method;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import sinc.lovecaller.screen.Activities.AcceptCallActivity;
import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;
import sinc.lovecaller.screen.Data.Theme;
import sinc.lovecaller.screen.R;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;
import sinc.lovecaller.screen.Utilities.FileUtility;
import sinc.lovecaller.screen.Utilities.PrefLoader;
import sinc.lovecaller.screen.Utilities.ScreenUtility;

/**
 * Full-screen incoming-call overlay. The static instance holds the running service and is null when
 * nothing is shown, which is what Start checks before launching.
 */
public class CallRecievedService extends Service {

    /**
     * Views found in the inflated overlay; showButtons animates these into place once the window
     * has been laid out.
     */
    LinearLayout profileContainer;
    TextView number;
    TextView name;
    RelativeLayout theme_container;
    /**
     * Decoded theme GIF, kept so that finish can recycle it before the overlay view is removed.
     */
    GifDrawable gifFromStream;

    public CallRecievedService() {
        Log.e("default constructor", "default constructor called");
    }

    /**
     * Binding returns no binder, but instance is still set to this service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        instance = this;
        return null;
    }
    /**
     * Set by Start before the service starts and read once, when the overlay is built; a Start
     * call while an overlay is showing changes numb but not the text already shown.
     */
    public static String numb;
    public static CallRecievedService instance;
    /**
     * Root view added to the window manager; finish removes exactly this view, so it must still
     * hold the view that was added.
     */
    public LinearLayout mOverlay;
    public ImageView     on;
    public ImageView     off;
    public ImageView     profile;
    public ImageView     bg;
    public GifImageView  gif;
    /**
     * Each start command inflates and adds a new overlay, so Start only sends one while instance is
     * null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        InitialWindowAndObjects();
        // Not restarted after its process is killed: there is no call to show by then.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("WrongConstant")
    private void InitialWindowAndObjects() {
        instance = this;
        // A system-level window placed over the lock screen, which dismisses the keyguard; from
        // Android 8 an application overlay. Adding it needs the overlay permission checked in
        // checkDrawOverlayPermission.
        WindowManager.LayoutParams params =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        // Top gravity with match-parent width and height makes the overlay cover the screen from
        // its top edge.
        params.gravity = Gravity.TOP;
        ScreenUtility.InitFromService(this);
        if (instance == null) {
            Log.i("ctx is null", "ctx is null");
        } else {
            try {
                LayoutInflater inflater = (LayoutInflater) instance.getSystemService(LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // If the inflater is null, mOverlay is never set, the lookups below throw, and
                    // the catch stops the service.
                    mOverlay = (LinearLayout) inflater.inflate(R.layout.theme_item_big, null);
                }
                number = mOverlay.findViewById(R.id.number);
                name = mOverlay.findViewById(R.id.name);
                profileContainer = mOverlay.findViewById(R.id.profileContainer);
                theme_container = mOverlay.findViewById(R.id.theme_container);
                number.setText(""+numb);
                // getContactName never returns null: it gives "Caller" when the number has no
                // contact match or the lookup fails.
                name.setText(getContactName(numb,this));
                on = mOverlay.findViewById(R.id.on);
                off = mOverlay.findViewById(R.id.off);
                profile = mOverlay.findViewById(R.id.profile_pic);
                bg = mOverlay.findViewById(R.id.bg);
                gif = mOverlay.findViewById(R.id.gif_viewer);

                // Theme ids above 2 use WEB_SITE as their source and ids of 2 or less use
                // ASSETS_URL; for example, id 2 uses ASSETS_URL and id 3 uses WEB_SITE.
                int themeId = PrefLoader.LoadPref("Theme",this);
                Theme tm;
                if(themeId>2){
                    tm = new Theme(themeId,"Theme",this, ApplicationConstant.WEB_SITE);
                }else{
                    tm = new Theme(themeId,"Theme",this, ApplicationConstant.ASSETS_URL);
                }

                // Each image is read by theme id and file name, with its own requested size: 120
                // by 120 for the buttons, 250 by 250 for the profile and 420 by 800 for the
                // background.
                on.setImageBitmap(FileUtility.loadImageFromStorage(""+tm.id,"on.png",this,120,120));
                off.setImageBitmap(FileUtility.loadImageFromStorage(""+tm.id,"off.png",this,120,120));
                profile.setImageBitmap(FileUtility.loadImageFromStorage(""+tm.id,"profile.png",this,250,250));
                bg.setImageBitmap(FileUtility.loadImageFromStorage(""+tm.id,"bg.jpg",this,420,800));
                ((WindowManager) instance.getSystemService(Service.WINDOW_SERVICE)).addView(mOverlay, params);

                // Looked up here, before showButtons runs, because showButtons reads this view's
                // position and height.
                buttonsHolder = mOverlay.findViewById(R.id.buttonsHolder);
                off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejection reaches TelephonyManager's hidden getITelephony method by
                        // reflection and calls endCall on the interface it returns; any failure
                        // along the way is only printed.
                        try
                        {
                            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                            Class   c   = Class.forName(tm.getClass().getName());
                            Method  m   = c.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(tm);
                            telephonyService   = (ITelephony)m.invoke(tm);
                            telephonyService.endCall();
                            Log.v("call shoud end", "BYE BYE BYE");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and failure, so every tap on reject closes the
                        // overlay.
                        finish();
                    }
                });
                // Accept hands off to AcceptCallActivity on every API level, in a new task as the
                // application context has none, then closes the overlay.
                on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                Intent answerCalintent = new Intent(getApplicationContext(), AcceptCallActivity.class);
                                answerCalintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setFlags replaces the flags that addFlags set, so the intent
                                // ends up with exactly CLEAR_TOP and NEW_TASK.
                                answerCalintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(answerCalintent);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), AcceptCallActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
                try {
                    // A missing or unreadable GIF is only logged; the overlay stays up with its
                    // static images.
                    gifFromStream = new GifDrawable(new BufferedInputStream(tm.getSavedGif(this)));
                    gif.setImageDrawable(gifFromStream);
                    Log.e("gif loaded","from storage");
                } catch (Exception ee) {
                    Log.e("error","something went wrong while loading gif from storage "+ee.getMessage());
                }

                // Posted to the accept button so it runs after the overlay is attached, when
                // buttonsHolder and the text views have positions and heights to offset from.
                on.post(new Runnable() {
                    @Override
                    public void run() {
                        showButtons();
                    }
                });
                // Waits 500 ms so that the accept button has a width for startOnRotate; the
                // Handler uses the main thread's looper, because onStartCommand runs on that
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOnRotate();
                    }
                },500);

            } catch ( Exception e) {
                // The service stops, so the next Start launches it again.
                Log.i("Probleem a3chiri", "Probleem a3chiri");
                instance = null;
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing instance lets the next Start launch the service again.
        instance = null;
        super.onDestroy();
        System.gc();
    }

    public static void Start(Context ctx, String num) {
        // Does nothing without the overlay permission or when the "enabled" preference is 0.
        // Otherwise numb is updated even if an overlay is already up, and a service start is sent
        // only when instance is null.
        if(checkDrawOverlayPermission(ctx)){
            int enabled  = PrefLoader.LoadPref("enabled",ctx);
            if(enabled == 0){
                Log.e("enablded","is false");
            }else{
                Log.e("enablded","is true, so showing Theme now");
                numb = num;
                if (instance == null) {
                    System.out.println("starting starting lockscreen service");
                    ctx.startService(new Intent(ctx, CallRecievedService.class));
                }
            }
        }
    }
    public static  boolean checkDrawOverlayPermission(Context context) {
        /** check if received permission */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guarded by instance, so a second call after the overlay is gone does nothing. The GIF is recycled
     * before the view is removed synchronously.
     */
    public void finish() {
        if (instance != null) {
            if(gifFromStream!=null){
                gifFromStream.recycle();
                gifFromStream = null;
            }
            WindowManager mWindowManager = (WindowManager) instance.getSystemService(Service.WINDOW_SERVICE);
            if (mWindowManager != null) {
                mWindowManager.removeViewImmediate(mOverlay);
            }
            instance = null;
            stopSelf();
            Log.e("finish: ","should finish now");
        }
    }

    /**
     * Runs the service in the foreground under notification id 1337. Tapping it opens
     * Obrimex_MainActivity.
     */
    public void InitialForeground() {
        //make this service run in the foreground, supplying the ongoing notification to be shown to the user while in this state
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
        localBuilder.setSmallIcon(R.drawable.arrounded_button);
        localBuilder.setContentTitle(getResources().getString(R.string.app_name));
        Intent this_intent = new Intent(this, Obrimex_MainActivity.class);
        PendingIntent pending_intent = PendingIntent.getActivity(this, 0, this_intent, 0);
        localBuilder.setContentIntent(pending_intent);
        startForeground(1337, localBuilder.build());
    }

    RelativeLayout buttonsHolder;
    boolean buttonsHolderAnimated = false;
    /**
     * Because of showButtonsCalled, the entry animation runs at most once per service instance.
     */
    boolean showButtonsCalled = false;
    void showButtons(){
        if(!showButtonsCalled) {
            showButtonsCalled = true;
            // The holder is pushed down by its own height and then slid back. For example, at y
            // 1000 with height 200 it jumps to 1200, then after 500 ms moves 200 up to 1000 over
            // 500 ms.
            double  y = buttonsHolder.getY();
            Log.e(" show buttons y",""+y);
            buttonsHolder.setY((float)(y + buttonsHolder.getHeight()));
            buttonsHolder.animate().yBy(-buttonsHolder.getHeight()).setDuration(500).setStartDelay(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Number, profile and name each slide down from a third of the screen above, while the
            // theme container fades from 0 to 1 between 200 and 400 ms.
            slideFromTopAnimation(number);
            slideFromTopAnimation(profileContainer);
            slideFromTopAnimation(name);
            theme_container.setAlpha(0);
            theme_container.animate().alpha(1.0f).setStartDelay(200).setDuration(200);
        }
    }
    public void       slideFromTopAnimation(View v)
    {
        // Starts the view one third of ScreenUtility.height above its laid-out y and slides it
        // back. With a height of 1800 and a y of 300, it jumps to -300, then moves 600 down to 300
        // over 300 ms after a 100 ms delay.
        double  y = v.getY();
        Log.e("y",""+y+ScreenUtility.height);
        v.setY((float)(y - ScreenUtility.height/3));
        v.animate().yBy(ScreenUtility.height/3).setDuration(300).setStartDelay(100);
    }

    /**
     * One 600 ms swing, then it calls itself again from the return leg's end listener, until the
     * overlay closes. With a 120 px button, the outward leg moves 60 px up and 24 px left while
     * rotating -50°. Later setDuration calls override earlier ones, so each leg takes 300 ms.
     */
    void startOnRotate(){
        // Stops the loop once finish has cleared instance or another service has replaced it, so
        // the swing ends with the overlay.
        if (instance != this) {
            return;
        }
        on.animate()
                .translationYBy(-on.getWidth()/2).setDuration(300)
                .translationXBy(-on.getWidth()/5).setDuration(300)
                .rotationBy(-50).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The return leg undoes the outward rotation and both translations, so each cycle
                // brings the button back to its resting place before the next cycle begins.
                on.animate()
                        .rotationBy(50).setDuration(300)
                        .translationYBy(on.getWidth()/2).setDuration(300)
                        .translationXBy(on.getWidth()/5).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startOnRotate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Looks the number up through PhoneLookup and returns the first row's display name. No match
     * gives "Caller", and so does any exception, including a null cursor failing on moveToFirst.
     */
    public static String getContactName(String phoneNumber, Context context) {
        String contactName = "Caller";
        try{
            String[] projection = new String[] {
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER};
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                    projection,
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
            cursor.close();
        }catch (Exception ee){
            contactName = "Caller";
        }
        return contactName;
    }
}
