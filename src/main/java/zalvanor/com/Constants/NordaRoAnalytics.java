/*
 * Sends game analytics events to Nordaro through static calls, keeping no state of its own apart
 * from constant event names. init builds a Config from the account name and SDK secret, tries to
 * attach the device advertising id, and creates the shared Nordaro instance. The fire methods then
 * reach that instance through Nordaro.getInstance(), so they depend on init having run.
 * fireLevelStartedEvent turns a grid size and a difficulty word into one of the event name
 * constants, while fireButtonClickEvent sends whatever name it is given.
 */
package zalvanor.com.Constants;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nordaro.sdk.Config;
import com.nordaro.sdk.Event;
import com.nordaro.sdk.Nordaro;

//****** NordaRoAnalytics.java  is a class which is basically used for analytics tracking using nordaro.***********************//

public class NordaRoAnalytics {

	
	//init configures and creates the Nordaro instance; the context passed in must be an Activity.
	//The automatic install and open events are turned off.
	
	public static final String NORDARO_NAME = "YOUR_NORDARO_ACCOUNT_NAME";
	public static final String NORDARO_SDK_SECRET = "YOUR_NORDARO_SDK_SECRET";
	/**
	 * The 3x3 grid has one event with no difficulty variants, and its constant uses an upper-case
	 * X while the other sizes use a lower-case x.
	 */
	public static final String EVENT_3X3_CLICKS = "EVENT_3X3_CLICKS";    
	
	/**
	 * Each grid size from 4 to 9 has five names, one for each difficulty word that
	 * fireLevelStartedEvent checks, and each string equals its constant's identifier.
	 */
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

	
	public static void init(Context context) {
        // The name and secret are the only constructor values, and the settings that follow change
        // this one object before it reaches Nordaro.create.
        Config config = new Config(NORDARO_NAME, NORDARO_SDK_SECRET);
        config.setFireAutomaticInstallEvent(false);
        config.setFireAutomaticOpenEvent(false);
        
        // Stays null unless the lookup succeeds, and it is read only to pass to setAndroidId.
        String advertisingId = null;
		try {
			// Any exception here, including a null result, is only logged. The config then keeps
			// no android id, and Nordaro is still created below.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			// The Play services lookup blocks, and if it is called on the main thread it throws
			// IllegalStateException, which the catch below turns into a log line.
			advertisingId = adInfo.getId();
	        // Runs only after getId returns, so any failure earlier in the block skips it.
	        config.setAndroidId(advertisingId);
		} catch (Exception e) {
			// Only this fixed message is logged, not the exception or its stack trace.
			Log.e("NordaRoAnalytics", "Error occurred when adding advertisingId");
		}
        // This cast is outside the try block, so a non-Activity context throws ClassCastException
        // out of init. Nordaro is created with the application, not the activity.
        Nordaro.create(((Activity)context).getApplication(), config);
    }
	
	/**
	 * Chooses the name by grid size first, then compares the difficulty case-insensitively, so
	 * "Hard" and "HARD" give the same constant. For example, level 7 with "medium" fires
	 * EVENT_7x7_MEDIUM. A level outside 3 to 9, or a difficulty that matches none of the five
	 * words, leaves eventName empty, and an event with that empty name is still fired.
	 */
	public static void fireLevelStartedEvent(int level, String difficulty) {
		String eventName = "";
		switch (level) {
		// Level 3 never reads difficulty, so only this level tolerates a null difficulty, which
		// throws NullPointerException for levels 4 to 9.
		case 3:
			eventName = EVENT_3X3_CLICKS;
			break;
		// Levels 4 to 9 repeat the same five-way chain, and only the grid size in the constant
		// names differs.
		case 4:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_4x4_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_4x4_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_4x4_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_4x4_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_4x4_EXPERT;
			}
			break;
		case 5:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_5x5_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_5x5_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_5x5_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_5x5_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_5x5_EXPERT;
			}
			break;
		case 6:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_6x6_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_6x6_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_6x6_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_6x6_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_6x6_EXPERT;
			}
			break;
		case 7:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_7x7_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_7x7_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_7x7_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_7x7_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_7x7_EXPERT;
			}
			break;
		case 8:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_8x8_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_8x8_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_8x8_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_8x8_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_8x8_EXPERT;
			}
			break;
		case 9:
			if (difficulty.equalsIgnoreCase("easiest")) {
				eventName = EVENT_9x9_EASIEST;
			} else if (difficulty.equalsIgnoreCase("easy")) {
				eventName = EVENT_9x9_EASY;
			} else if (difficulty.equalsIgnoreCase("medium")) {
				eventName = EVENT_9x9_MEDIUM;
			} else if (difficulty.equalsIgnoreCase("hard")) {
				eventName = EVENT_9x9_HARD;
			} else if (difficulty.equalsIgnoreCase("expert")) {
				eventName = EVENT_9x9_EXPERT;
			}
			break;
		}
		
		// init must have run first, so that a Nordaro instance exists here.
		Nordaro.getInstance().fireEvent(new Event(eventName, false));
	}
	
	/**
	 * The name is passed on unchanged and is not checked against the constants above, so any
	 * string, including an empty one, becomes an event.
	 */
	public static void fireButtonClickEvent(String eventName) {    
		Nordaro.getInstance().fireEvent(new Event(eventName, false));
	}    
}
