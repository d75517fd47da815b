/*
 * Contact and puzzle-registration email addresses kept as string constants for other code.
 */
package zalvanor.com.Constants;

public class Emails {

	// Applications info
	public static final String CONTACT = "contact@studio.example";
	public static final String PUZZLE_REGISTRATION = "registration@studio.example";
}
