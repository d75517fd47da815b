/*
 * Defines analytics event names and keeps a click count per event in a private SharedPreferences
 * file named by FLURRY_CLICKS. The grid-size overload maps a grid size and a difficulty word to an
 * event name, then hands off to the string overload. The string overload increments the stored
 * count and returns it as a string. The static session flag is public and is not read or written
 * by the code here.
 */
package zalvanor.com.Constants;

import android.content.Context;
import android.content.SharedPreferences;

public class FlurryAnalytics {
	
	/**
	 * Public mutable flag; nothing in this class reads or sets it.
	 */
	public static boolean isSessionStarted = false;
	
	/**
	 * API key constant that the methods here do not reference.
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * Name of the preference file; event names are the keys inside it.
	 */
	public static final String FLURRY_CLICKS = "FLURRY_CLICKS";
	
	/**
	 * Each event constant's value equals its own name, so the stored keys match the constant
	 * names.
	 */
	public static final String EVENT_SHARE_FB = "EVENT_SHARE_FB";
	public static final String EVENT_SHARE_TW = "EVENT_SHARE_TW";
	public static final String EVENT_GET_MORE_PUZZLE = "EVENT_GET_MORE_PUZZLE";
	public static final String EVENT_LIKE_CLICK = "EVENT_LIKE_CLICK";
	public static final String EVENT_CONTINUE = "EVENT_CONTINUE";
	public static final String EVENT_NEXT_PUZZLE = "EVENT_NEXT_PUZZLE";
	public static final String EVENT_3X3_CLICKS = "EVENT_3X3_CLICKS";
	
	/**
	 * One constant for each grid size from 4 to 9 and each of the five levels.
	 */
	public static final String EVENT_4x4_EASIEST = "EVENT_4x4_EASIEST";
	public static final String EVENT_4x4_EASY = "EVENT_4x4_EASY";
	public static final String EVENT_4x4_MEDIUM = "EVENT_4x4_MEDIUM";
	public static final String EVENT_4x4_HARD = "EVENT_4x4_HARD";
	public static final String EVENT_4x4_EXPERT = "EVENT_4x4_EXPERT";

	public static final String EVENT_5x5_EASIEST = "EVENT_5x5_EASIEST";
	public static final String EVENT_5x5_EASY = "EVENT_5x5_EASY";
	public static final String EVENT_5x5_MEDIUM = "EVENT_5x5_MEDIUM";
	public static final String EVENT_5x5_HARD = "EVENT_5x5_HARD";
	public static final String EVENT_5x5_EXPERT = "EVENT_5x5_EXPERT";

	public static final String EVENT_6x6_EASIEST = "EVENT_6x6_EASIEST";
	public static final String EVENT_6x6_EASY = "EVENT_6x6_EASY";
	public static final String EVENT_6x6_MEDIUM = "EVENT_6x6_MEDIUM";
	public static final String EVENT_6x6_HARD = "EVENT_6x6_HARD";
	public static final String EVENT_6x6_EXPERT = "EVENT_6x6_EXPERT";

	public static final String EVENT_7x7_EASIEST = "EVENT_7x7_EASIEST";
	public static final String EVENT_7x7_EASY = "EVENT_7x7_EASY";
	public static final String EVENT_7x7_MEDIUM = "EVENT_7x7_MEDIUM";
	public static final String EVENT_7x7_HARD = "EVENT_7x7_HARD";
	public static final String EVENT_7x7_EXPERT = "EVENT_7x7_EXPERT";

	public static final String EVENT_8x8_EASIEST = "EVENT_8x8_EASIEST";
	public static final String EVENT_8x8_EASY = "EVENT_8x8_EASY";
	public static final String EVENT_8x8_MEDIUM = "EVENT_8x8_MEDIUM";
	public static final String EVENT_8x8_HARD = "EVENT_8x8_HARD";
	public static final String EVENT_8x8_EXPERT = "EVENT_8x8_EXPERT";

	public static final String EVENT_9x9_EASIEST = "EVENT_9x9_EASIEST";
	public static final String EVENT_9x9_EASY = "EVENT_9x9_EASY";
	public static final String EVENT_9x9_MEDIUM = "EVENT_9x9_MEDIUM";
	public static final String EVENT_9x9_HARD = "EVENT_9x9_HARD";
	public static final String EVENT_9x9_EXPERT = "EVENT_9x9_EXPERT";
	
	/**
	 * Helper method to update the click count of each event.
	 * 
	 * @param event - the event
	 * @param context
	 */
	public static String setFlurryEventCount(String event, Context context) {
		// A missing key reads as 0, so the first call for an event stores and returns 1.
		SharedPreferences settings = context.getSharedPreferences(FLURRY_CLICKS, Context.MODE_PRIVATE);
		int count = settings.getInt(event, 0);
		// For example, a stored 4 becomes 5, and "5" is returned.
		count ++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(event, count);
		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();
		return String.valueOf(count);
	}
	
	/**
	 * Example: gridSize 6 with level "Hard" matches case-insensitively and resolves to
	 * EVENT_6x6_HARD. A null level throws for sizes 4 to 9, while other sizes never read it.
	 */
	public static String setFlurryEventCount(int gridSize, String level, Context context) {
		// If the size is outside 4 to 9 or the level matches no word, the name stays empty and is
		// still passed on and counted as a key.
		String event = "";
		switch (gridSize) {
		case 4:
			// 4x4 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_4x4_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_4x4_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_4x4_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_4x4_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_4x4_EXPERT;
			break;
		case 5:
			// 5x5 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_5x5_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_5x5_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_5x5_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_5x5_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_5x5_EXPERT;
			break;
		case 6:
			// 6x6 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_6x6_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_6x6_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_6x6_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_6x6_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_6x6_EXPERT;
			break;
		case 7:
			// 7x7 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_7x7_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_7x7_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_7x7_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_7x7_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_7x7_EXPERT;
			break;
		case 8:
			// 8x8 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_8x8_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_8x8_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_8x8_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_8x8_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_8x8_EXPERT;
			break;
		case 9:
			// 9x9 grid
			if (level.equalsIgnoreCase("easiest"))
				event = EVENT_9x9_EASIEST;
			else if (level.equalsIgnoreCase("easy"))
				event = EVENT_9x9_EASY;
			else if (level.equalsIgnoreCase("medium"))
				event = EVENT_9x9_MEDIUM;
			else if (level.equalsIgnoreCase("hard"))
				event = EVENT_9x9_HARD;
			else if (level.equalsIgnoreCase("expert"))
				event = EVENT_9x9_EXPERT;
			break;
		}
		// Delegates, so both overloads share the same counter storage.
		return setFlurryEventCount(event, context);
	}
}
