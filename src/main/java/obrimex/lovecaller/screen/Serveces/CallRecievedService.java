package obrimex.lovecaller.screen.Serveces;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Notification;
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
import obrimex.lovecaller.screen.R;
import obrimex.lovecaller.screen.Utilities.ApplicationConstant;
import obrimex.lovecaller.screen.Utilities.FileUtility;
import sinc.lovecaller.screen.Utilities.PrefLoader;
import sinc.lovecaller.screen.Utilities.ScreenUtility;

public class CallRecievedService extends Service {

    /**
     * Holds the running instance. It is set on start or bind and cleared in finish, in onDestroy
     * and when the overlay can't be built.
     * Start checks it to avoid a second start, and CallReceiver uses it to close the overlay.
     */
    public static CallRecievedService instance;

	public CallRecievedService() {
		Log.e("default constructor","default constructor called");
	}
	public static String numb;

	public static void Start(Context ctx,String num) {
        // This repeats the receiver's overlay and "enabled" checks, so every caller of Start gets
        // the same gating.
        if (!checkDrawOverlayPermission(ctx))
            return;
        if (PrefLoader.LoadPref("enabled", ctx)==0)
        {
            Log.e("enablded", "is false");
            return;
        }

        Log.e("enablded", "is true, so showing Theme now");
		// Must be set before startService, because the overlay built in onStartCommand reads it.
		// If an instance is already running, the number is stored but the overlay is not rebuilt.
		numb = num;
		if (null == instance)  {
            System.out.println("starting starting lockscreen service");
            ctx.startService(new Intent(ctx, CallRecievedService.class));
        }


	}
    public static boolean checkDrawOverlayPermission(Context context) {
        boolean canDraw = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                canDraw = false;
            }
        }
        return canDraw;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Assigned before building the window because InitialWindowAndObjects fetches system
		// services through instance.
		CallRecievedService.instance = this;
		InitialWindowAndObjects();
		// Not restarted after its process is killed: there is no call to show by then.
		return START_NOT_STICKY;
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
	    instance = this;
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Only the first call does anything, because instance is cleared below. It frees the GIF's native
	 * buffer, removes the overlay and stops the service.
	 */
	public void finish(){
		if (null == CallRecievedService.instance)
			return;

        if (gifFromStream!=null){
            gifFromStream.recycle();
            gifFromStream = null;
        }
		WindowManager mWindowManager = (WindowManager) CallRecievedService.instance.getSystemService(Context.WINDOW_SERVICE);
		if (null != mWindowManager) {
			// Removes the view synchronously, before stopSelf runs.
			mWindowManager.removeViewImmediate(mOverlay);
		}
		CallRecievedService.instance = null;
	    stopSelf();
		Log.e("finish: ", "should finish now");
	}



	public LinearLayout mOverlay;

	public void InitialForeground() {
		Intent notificationIntent = new Intent(this, Obrimex_MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.arrounded_button)
				.setContentTitle(getResources().getString(R.string.app_name)).setContentIntent(pendingIntent).build();
		startForeground(1337, notification);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void InitialWindowAndObjects() {
		CallRecievedService.instance = this;

		// A full-screen window layered over the lock screen. FLAG_SHOW_WHEN_LOCKED lets it show
		// while locked, and FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		// Must run before slideFromTopAnimation, which reads ScreenUtility.height.
		ScreenUtility.InitFromService(this);
		if (CallRecievedService.instance == null) {
			Log.i("ctx is null", "ctx is null");
		} else {
			try {
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (null != inflater) {
					mOverlay = (LinearLayout) inflater.inflate(R.layout.theme_item_big, null);
				}
                number  = mOverlay.findViewById(R.id.number);
                name = mOverlay.findViewById(R.id.name);
                profileContainer = mOverlay.findViewById(R.id.profileContainer);
                theme_container = mOverlay.findViewById(R.id.theme_container);

				number.setText(numb+"");
                name.setText(CallRecievedService.getContactName( numb,this));
                on = mOverlay.findViewById(R.id.on);
                off = mOverlay.findViewById(R.id.off);
                profile = mOverlay.findViewById(R.id.profile_pic);
                bg = mOverlay.findViewById(R.id.bg);
                gif = mOverlay.findViewById(R.id.gif_viewer);

                int themeId = PrefLoader.LoadPref("Theme", this);
                Theme tm = null;
                // Theme ids up to 2 use ASSETS_URL; higher ids use WEB_SITE.
                if (themeId>2)
                    tm = new Theme(themeId,"Theme",this, ApplicationConstant.WEB_SITE);
                else
                    tm = new Theme(themeId,"Theme",this,ApplicationConstant.ASSETS_URL);

                on.setImageBitmap( FileUtility.loadImageFromStorage("" + tm.id,"on.png" ,this , 120 , 120));
                off.setImageBitmap( FileUtility.loadImageFromStorage("" + tm.id,"off.png" , this , 120 , 120));
                profile.setImageBitmap( FileUtility.loadImageFromStorage("" + tm.id,"profile.png" , this , 250 , 250));
                bg.setImageBitmap( FileUtility.loadImageFromStorage("" + tm.id, "bg.jpg", this, 420, 800));

                ((WindowManager) instance.getSystemService(WINDOW_SERVICE)).addView(mOverlay, params);

                buttonsHolder = mOverlay.findViewById(R.id.buttonsHolder);

				off.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

							// The decline button calls the hidden getITelephony through reflection
							// to end the call. Any failure is only logged, and the overlay closes
							// either way.
							Class c = Class.forName(tm.getClass().getName());
							Method m = c.getDeclaredMethod("getITelephony");
							m.setAccessible(true);
							// Get the internal ITelephony object
							com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(tm);

							telephonyService = (ITelephony) m.invoke(tm);
							// end the call
							telephonyService.endCall();
							Log.v("call shoud end", "BYE BYE BYE");
						} catch (Exception | LinkageError e) {
							e.printStackTrace();
						}
						finish();

					}
				});
				on.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

								Intent answerCalintent = new Intent(getApplicationContext(), AcceptCallActivity.class);
								answerCalintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// A new task, as the application context has none.
								answerCalintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

								getApplicationContext().startActivity(answerCalintent);
							} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

								Intent intent = new Intent(getApplicationContext(), AcceptCallActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(intent);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The overlay closes whether or not the activity started.
						finish();
					}
				});
                    try {
                        gifFromStream = new GifDrawable(new BufferedInputStream(tm.getSavedGif(this)));
                        gif.setImageDrawable(gifFromStream);
                        Log.e("gif loaded" , "from storage");
                    }
                    catch (Exception ee)
                    {
                        Log.e("error","something went wrong while loading gif from storage "+ee.getMessage());
                    }
                // Posted so it runs after the view is laid out; showButtons needs real heights and
                // positions.
                on.post(new Runnable() {
                    @Override
                    public void run() {
                        showButtons();
                    }
                });
                // The swing starts 500 ms later, as the buttons begin sliding in.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOnRotate();

                    }
                },500);

            } catch (Exception em) {
				// A failure while building the overlay stops the service, so the next Start
				// launches it again.
				Log.i("Probleem a3chiri", "Probleem a3chiri");
				CallRecievedService.instance = null;
				stopSelf();
			}

		}



	}


    GifDrawable gifFromStream;

    @Override
    public void onDestroy() {
        // Cleared so the next Start launches a fresh instance.
        instance = null;
        super.onDestroy();
        System.gc();
    }
    public ImageView on , off , profile , bg;
    public GifImageView gif;

    RelativeLayout buttonsHolder;
    TextView name;
    TextView number;
    LinearLayout profileContainer;
    RelativeLayout theme_container;
    boolean buttonsHolderAnimated = false;
    boolean showButtonsCalled = false;

    void showButtons(){
        // Runs at most once per instance.
        if (showButtonsCalled ) return;
        showButtonsCalled = true;
        double y = buttonsHolder.getY();
        Log.e(" show buttons y",""+y);
        // The holder is pushed down by its own height and then animated back up by the same amount
        // after 500 ms, ending where the layout put it.
        buttonsHolder.setY((float)(y+buttonsHolder.getHeight()) );
        buttonsHolder.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).yBy(-buttonsHolder.getHeight()).setDuration(500).setStartDelay(500);
        slideFromTopAnimation(number);
        slideFromTopAnimation(profileContainer);
        slideFromTopAnimation(name);

        // The theme fades in from fully transparent over 200 ms, starting after 200 ms.
        theme_container.setAlpha(0);
        theme_container.animate().alpha(1).setStartDelay(200).setDuration(200);


    }

    public void slideFromTopAnimation(View v){
        double y = v.getY();
        Log.e("y",""+y+ScreenUtility.height);
        // The view starts a third of the screen height above its place and slides back: on a 1920
        // px screen it starts 640 px higher, over 300 ms.
        v.setY((float)(y - ScreenUtility.height/3));
        v.animate().yBy(ScreenUtility.height/3)
                .setDuration(300).setStartDelay(100);
    }
    // swings the answer button back and forth, restarting itself when done, until the overlay closes
    void startOnRotate(){
        if (CallRecievedService.instance != this)
            return;

        // Each leg moves up half the width, left a fifth, and rotates by -50°; the second leg
        // reverses it exactly, so the net movement is zero. For a width of 120 that is 60 px up
        // and 24 px left. The last setDuration wins, giving 300 ms per leg. The end of the second
        // leg restarts the cycle.
        on.animate().translationYBy(-on.getWidth()/2)
                .setDuration(300)
                .translationXBy(-on.getWidth()/5)
                .setDuration(300)
                .rotationBy(-50)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        on.animate().rotationBy(50)
                                .setDuration(300)
                                .translationYBy(on.getWidth()/2)
                                .setDuration(300)
                                .translationXBy(on.getWidth()/5)
                                .setDuration(300)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        startOnRotate();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }
    public static String getContactName(String number, Context context) {


        String name = "Caller";
        try {

        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
        };

        // The number is encoded because it becomes a path segment of the lookup URI.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            // Uses the first matching contact's name. No match, a null cursor or any exception
            // leaves "Caller".
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            cursor.close();
        }
        catch (Exception e){
            name = "Caller";
        }

        return name;
    }
}
