/*
 * Persists two values, a rating flag and a click timestamp, in one private preferences file. Each
 * setter writes with a blocking commit, and each getter falls back to a default when the key is
 * absent. An instance keeps no state beyond the file name, so any instance reads what another
 * wrote.
 */
package sinc.lovecaller.screen.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private String MyPREFERENCES = "MyPREFERENCES";
    private static final String RATE_FLAG = "RATE_FLAG";
    private static final String CLICK_TIME = "CLICK_TIME";

    public void saveRateFlag(Context context, boolean flag) {


        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putBoolean(RATE_FLAG, flag);
        editor.commit();
    }

    public boolean getRateFlag(Context context) {

        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);


        // A missing key gives false, the same as getBoolean's own default.
        if (sharedpreferences.contains(RATE_FLAG)) {
            return sharedpreferences.getBoolean(RATE_FLAG, false);
        }
        return false;
    }


    public void saveClickTime(Context context , long time){
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putLong(CLICK_TIME, time);
        // commit writes to disk before returning, so a read right after sees the new time.
        editor.commit();
    }

    public long getClickTime(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);


        // A result of 0 means never saved; a stored 0 looks the same.
        if (sharedpreferences.contains(CLICK_TIME)) {
            return sharedpreferences.getLong(CLICK_TIME, 0);
        }
        return 0;
    }

}
