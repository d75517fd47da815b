package zalvanor.com.Constants;

/**
 * Play Store details page for the zalvanor.com package id.
 */
public class AppPlaystore {

	public static final String URL = "https://play.google.com/store/apps/details?id=zalvanor.com";

}
