/*
 * Holds the app's version string as a constant for other code to read.
 */
package zalvanor.com.Constants;

public class AppVersion {

	public static final String CURRENT = "2.29";

}
