package obrimex.lovecaller.screen.Receivers;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Date;

import obrimex.lovecaller.screen.Serveces.CallRecievedService;
import sinc.lovecaller.screen.Utilities.PrefLoader;

public  class CallReceiver extends PhonecallReceiver {

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context ,intent);

        // The field is assigned only after super.onReceive returns, so anything super runs during
        // this call that reads it still sees the previous value; checkActionUsageSettingsEnable
        // reads this field.
        this.context = context;
    }

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        //Incoming call detected
        if (PrefLoader.LoadPref("enabled", ctx)==0)
            return;

        Log.e("call Receiver", "onIncomingCallReceived"+number);
        boolean canDraw=checkDrawOverlayPermission(ctx);
        // Without overlay permission nothing is started and the call is left to the system screen.
        if (!canDraw) {
            return;
        }

        // Start showing the theme
        CallRecievedService.Start(ctx, number);
    }

    /**
     * For Marshmallow and above the overlay permission has to be granted
     */
    public  boolean checkDrawOverlayPermission(Context context) {
        boolean canDraw = true;
        // Before API 23 overlay permission is granted at install, so only newer versions need the
        // runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return canDraw;
        if (!Settings.canDrawOverlays(context)) {
            canDraw = false;
        }
        return canDraw;
    }


    /**
     * This method checks if user enable the usage access or not
     * @return true if the permission is granted or false otherwise
     */
    private boolean checkActionUsageSettingsEnable() {
        // The usage-stats app-op is only checked from API 21 on; older versions report it as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        boolean granted = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package can't be found, usage access counts as not granted.
            return false;
        }
        return granted;
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        //Incoming call answered
        Log.e("call Receiver", "onIncomingCallAnswered");
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        //Outgoing call started
        Log.e("call Receiver", "onOutgoingCallStarted");

    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {

        Log.e("call Receiver", "onMissedCall"+number);
        // A missed call closes the overlay if one is showing; errors while tearing it down are
        // swallowed so the receiver keeps running.
        if (CallRecievedService.instance!=null){
            try {
                CallRecievedService.instance.finish();
            } catch (Exception e) {
            }
        }
    }

    public void showReport(String caller, String Calltype, String calltime,	Context c){
    }
    // formats the time difference between two dates as HH:mm:ss
    public String printDifference(Date startDate, Date endDate){
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Days are computed only to strip them, so the result always shows hours below 24;
        // 90,000,000 ms (25 h) prints "01:00:00".
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Each field gets a leading zero only when below 10: 3,725,000 ms is 1 h, 2 min, 5 s and
        // prints "01:02:05".
        return (""+(elapsedHours<10?"0":"")+elapsedHours + ":" +(elapsedMinutes<10?"0":"")+elapsedMinutes + ":" +(elapsedSeconds<10?"0":"")+ elapsedSeconds);

    }
}
