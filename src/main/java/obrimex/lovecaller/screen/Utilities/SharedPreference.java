/*
 * Stores two values in the app's private preferences file: a boolean rate flag and a long click
 * time. Each save writes through commit, and each getter reads the same file. The getters return
 * false or 0 when the key was never saved. An instance holds only the file name, so every instance
 * reads and writes the same stored values.
 */
package obrimex.lovecaller.screen.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    private String MyPREFERENCES = "MyPREFERENCES";
    private static final String RATE_FLAG = "RATE_FLAG";
    private static final String CLICK_TIME = "CLICK_TIME";
    public void saveRateFlag(Context context, boolean flag){
        SharedPreferences sp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(RATE_FLAG, flag);
        // commit writes to disk before returning, which blocks the calling thread; its success
        // result is ignored.
        editor.commit();
    }

    public boolean getRateFlag(Context context){
        boolean flag = false;
        SharedPreferences sp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if(sp.contains(RATE_FLAG)) {
            flag = sp.getBoolean(RATE_FLAG, false);
        }
        return flag;
    }

    public void saveClickTime(Context context, long time){
        SharedPreferences sp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(CLICK_TIME, time);
        editor.commit();
    }

    public long getClickTime(Context context){
        long time = 0;
        SharedPreferences sp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // A missing key yields 0, the same value as a saved time of 0.
        if(sp.contains(CLICK_TIME))
            time = sp.getLong(CLICK_TIME, 0);

        return time;
    }
}
