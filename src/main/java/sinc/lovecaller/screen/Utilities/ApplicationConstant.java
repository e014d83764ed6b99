/*
 * Holds public, non-final static strings shared across the app: a website, a social page and its
 * app link, a bundled asset folder and a feedback address.
 */
package sinc.lovecaller.screen.Utilities;

public class ApplicationConstant {
	public static String WEB_SITE = "https://apps.example/lovegifs";
	public static String FACEBOOK_PAGE_ID = "fb://page/000000000000000";
	public static String FACEBOOK_URL = "https://www.facebook.com/Sample-Apps-000000000000000/";
	public static String ASSETS_URL = "file:///android_asset/app_themes";

	public static String feedbackEmail = "@gmail.com";
}
