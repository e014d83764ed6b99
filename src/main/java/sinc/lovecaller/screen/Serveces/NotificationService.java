/*
 * Notification listener that logs its creation, connection and destruction to standard error and
 * ignores posted and removed notifications. Its one change to the base behaviour is that
 * getActiveNotifications never returns null.
 */
package sinc.lovecaller.screen.Serveces;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    public static final String TAG = NotificationService.class.getSimpleName();

    @Override
    public void onCreate() {

        super.onCreate();
        System.err.println("NotificationListenerService created");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        System.err.println("NotificationListenerService destroyed");
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override

    public void onListenerConnected() {
        System.err.println("NotificationListenerService onListenerConnected");
    }

    @Override

    public StatusBarNotification[] getActiveNotifications() {
        StatusBarNotification[] sbn = null;

        try
        {
            sbn = super.getActiveNotifications();
        }

        catch(SecurityException e) {} // listener access not granted

        catch(Exception e) {
            e.printStackTrace();
        }

        // A SecurityException or any other failure leaves sbn null, so callers get a zero-length
        // array and can loop over it without a null check.
        if(sbn == null) sbn = new StatusBarNotification[0];

        return sbn;

    }

}
