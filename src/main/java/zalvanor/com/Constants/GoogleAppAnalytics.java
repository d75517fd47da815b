/*
 * Sends usage analytics to Google Analytics through one lazily created, shared Tracker. Every
 * public fire method first checks that Google Play services are available on the device; if they
 * are not, it returns without sending anything or creating the tracker. Each method then builds a
 * hit, usually an event with a fixed category and an action string derived from its arguments, and
 * sends it through getTracker. Level-start and next-level events turn a board size and difficulty
 * into one of the EVENT_ constants via getPuzzleStartEvent, which reads the difficulty names from
 * LevelSizes.
 */
package zalvanor.com.Constants;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class GoogleAppAnalytics {
    /**
     * Property ID handed to GoogleAnalytics.newTracker when the shared tracker is first built;
     * every hit from this class goes to the property this names.
     */
    public static final String GOOGLE_TRACKING_ID = "UA-00000000-0";

    /**
     * Action strings for LevelStarted and NextLevel events, chosen in getPuzzleStartEvent; the 3x3
     * board has a single entry because its difficulty is ignored.
     */
    public static final String EVENT_3X3_CLICKS = "EVENT_3X3_CLICKS";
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
     * Created on the first getTracker call and then reused, so every event from this class goes
     * through the same tracker instance.
     */
    private static Tracker tracker;

    /**
     * Synchronized so that two threads calling at the same time cannot each build a tracker and
     * overwrite one another; once the tracker exists, the context argument is ignored.
     */
    private static synchronized Tracker getTracker(Context context){
        if(tracker == null){
            GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(context);
            tracker = gAnalytics.newTracker(GOOGLE_TRACKING_ID);
        }
        return  tracker;
    }

    public static void fireScreenEvent(Context context){
        // Any result other than SUCCESS, such as services missing, outdated or disabled, skips the
        // hit entirely.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {

            Tracker t = getTracker(context);
            // Uses the runtime class of the context, so an activity subclass named MainActivity is
            // reported as "MainActivity"; the name is set on the shared tracker rather than on
            // this one hit.
            t.setScreenName(context.getClass().getSimpleName());
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void firePuzzleAmountOneGame(Context context, long amount){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // The count is cast to int before formatting, so 7 becomes the action "7", while
            // values outside the int range wrap around.
            String chosenAction = Integer.toString((int)amount);
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("PlayedPuzzlesPerOneGameSession")
                    .setAction(chosenAction)
                    .build());
        }
    }

    public static void fireInformationBeforeBuying(Context context, String customerID, List<Long> soloAmount, long currentDay){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            String customerLevelString = "";
            // index 0 corresponds to the 3x3 puzzle size
            for (int x = 0; x < soloAmount.size(); x++) {
                // Sizes with a zero count are left out, so only non-zero counts appear in the
                // action.
                if (soloAmount.get(x) != 0) {
                    // Index x maps to board size x+3, so soloAmount [0, 5, 2] skips 3x3 and
                    // appends "/4amount5/5amount2".
                    customerLevelString += "/"  + (x+3) + "amount" + String.valueOf(soloAmount.get(x));
                }
            }
            // Continuing the example with customerID "c1" and currentDay 12, the action is
            // "c1/4amount5/5amount2/day=12"; with every count zero it is just "c1/day=12". The day
            // is cast to int like the count above.
            String chosenAction = customerID + customerLevelString  + "/day=" + Integer.toString((int)currentDay);
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("InformationBeforeFirstBuyingUpdate")
                    .setAction(chosenAction)
                    .build());
        }
    }

    public static void fireButtonClickEvent(Context context, String buttonName){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ButtonClick")
                    .setAction(buttonName)
                    .build());
        }
    }

    public static void firePurchaseEvent(Context context, String item){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Purchase")
                    .setAction(item)
                    .build());
        }
    }

    /**
     * type only matters for sizes 4 to 9; getPuzzleStartEvent turns level and type into the
     * action.
     */
    public static void fireLevelStartedEvent(Context context, int level, String type){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
            String action = getPuzzleStartEvent(level, type);
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("LevelStarted")
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Uses the same action mapping as fireLevelStartedEvent but sends under the NextLevel
     * category, so the two counts stay separate.
     */
    public static void fireNextLevelEvent(Context context, int level, String type){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
            String action = getPuzzleStartEvent(level, type);
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("NextLevel")
                    .setAction(action)
                    .build());
        }
    }

    public static void fireLevelTypeEvent(Context context, int levelType){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){
            // Values up to and including 31, negatives among them, are reported as "Free"; 32 and
            // above are reported as "Paid".
            String action = levelType <= 31 ? "Free" : "Paid";
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("PuzzlePlayed")
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Maps a board size and difficulty to an EVENT_ constant. Size 3 ignores type, while sizes 4
     * to 9 compare type case-insensitively against the LevelSizes difficulty names, so level 6
     * with "Hard" gives EVENT_6x6_HARD. type must be non-null for those sizes because
     * equalsIgnoreCase is called on it.
     */
    private static String getPuzzleStartEvent(int level, String type){
        // Stays empty when the size is outside 3 to 9 or the type matches no difficulty name;
        // callers still send their event with that empty action.
        String returnString = "";
        switch (level){
            // A case label needs a compile-time constant, which LEVEL_SIZE_THREE is as a static
            // final int.
            case LevelSizes.LEVEL_SIZE_THREE:
                returnString = EVENT_3X3_CLICKS;
                break;
            case 4:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_4x4_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_4x4_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_4x4_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_4x4_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_4x4_EXPERT;
                }
                break;
            case 5:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_5x5_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_5x5_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_5x5_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_5x5_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_5x5_EXPERT;
                }
                break;
            case 6:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_6x6_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_6x6_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_6x6_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_6x6_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_6x6_EXPERT;
                }
                break;
            case 7:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_7x7_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_7x7_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_7x7_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_7x7_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_7x7_EXPERT;
                }
                break;
            case 8:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_8x8_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_8x8_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_8x8_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_8x8_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_8x8_EXPERT;
                }
                break;
            case 9:
                if(type.equalsIgnoreCase(LevelSizes.EASIEST)){
                    returnString = EVENT_9x9_EASIEST;
                }else if(type.equalsIgnoreCase(LevelSizes.EASY)){
                    returnString = EVENT_9x9_EASY;
                }else if(type.equalsIgnoreCase(LevelSizes.MEDIUM)){
                    returnString = EVENT_9x9_MEDIUM;
                }else if(type.equalsIgnoreCase(LevelSizes.HARD)){
                    returnString = EVENT_9x9_HARD;
                }else if(type.equalsIgnoreCase(LevelSizes.EXPERT)){
                    returnString = EVENT_9x9_EXPERT;
                }
                break;
            default:

                break;
        }
        return returnString;
    }
}
