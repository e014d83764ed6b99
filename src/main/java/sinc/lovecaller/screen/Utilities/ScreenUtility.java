/*
 * Copies the display size in pixels of whichever context calls into two static fields. They stay 0
 * until Init or InitFromService runs, and each call overwrites them.
 */
package sinc.lovecaller.screen.Utilities;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, read by the main screen's slots and the call screen's animations. */
public class ScreenUtility {

    public static int width;
    public static int height;

    public static void Init(Activity activity) {
        measure(activity);
    }

    public static void InitFromService(Service service) {
        measure(service);
    }

    /**
     * An activity and a service both reach display metrics through their resources, so the two
     * entry points share this one path.
     */
    private static void measure(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
