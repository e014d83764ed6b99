/*
 * StartApp_id copies the main activity's value once, when this class is initialised.
 */
package sinc.lovecaller.screen.Activities;

/**
 * The ad settings that the main screen reads.
 */
public class Obrimex_Const {

    public static String StartApp_id = Obrimex_MainActivity.StartApp_id;

    public static boolean isActive_adMob = true;
}
