/*
 * Shared public static strings: a social page web address and its app deep link, a website
 * address, a feedback email value, and the bundled theme assets base URL.
 */
package obrimex.lovecaller.screen.Utilities;

public class ApplicationConstant {


    public static String FACEBOOK_URL = "https://www.facebook.com/Sample-Studio-000000000000000/";
    public static String FACEBOOK_PAGE_ID = "fb://page/000000000000000";
    public static String WEB_SITE = "https://sample-vendor.example/lovegifs";

    public static String feedbackEmail = "@gmail.com";

    public static String ASSETS_URL = "file:///android_asset/app_themes";
}
