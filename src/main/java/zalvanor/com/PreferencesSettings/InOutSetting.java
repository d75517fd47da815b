/*
 * Lazily created singleton that reads and writes app settings in the private "setting_data"
 * preferences file, reopening it from the passed Context on each call. Twelve display and play
 * toggles travel as a boolean array indexed by the int constants SOUND_EFFECT through
 * HIDE_PAUSED_PUZZLES. saveSettings writes all twelve from a caller's array, and loadSettings
 * fills the shared flags field and returns that same array. The other methods each read or write
 * one key for subscription, sharing, ads, game counters, first run or unlock state. Each getter
 * supplies its own default, and the defaults differ from key to key.
 */
package zalvanor.com.PreferencesSettings;

import android.content.Context;
import android.content.SharedPreferences;

import zalvanor.com.ui.ThemeHelper;

public class InOutSetting {
    private final String PREFERENCES_NAME = "setting_data";
    /**
     * Shared buffer that loadSettings returns by reference; getThemeInt later overwrites its four
     * theme slots, so a caller still holding the loadSettings result sees those changes.
     */
    private boolean[] flags = new boolean[12];
    /**
     * Indexes 0 to 11 into flags, each paired with one key string below; the array length of 12
     * must stay above the largest index.
     */
    public final int SOUND_EFFECT = 0;
    public final int PLAY_KENKEN_MUSIC = 1;
    public final int PAD_MODE = 2;
    public final int AUTO_NOTES = 3;
    public final int TRIPLE_TAP_FOR_NOTES = 4;
    public final int SHOW_INVALID = 5;
    public final int HIDE_SOLVED_PUZZLES = 6;
    public final int NEWSPAPER = 7;
    public final int ORANGE = 8;
    public final int GREEN = 9;
    public final int BLUE = 10;
    public final int HIDE_PAUSED_PUZZLES = 11;
    /**
     * Keys as stored on disk; renaming one leaves values saved under the old key unread, and reads
     * fall back to their defaults.
     */
    private final String Sound_effect = "sound_effect";
    private final String Play_kenken_music = "play_kenken_music";
    private final String Pad_mode = "pad_mode";
    private final String Automatic_notes = "automatic_notes";
    private final String Triple_tap = "triple_tap";
    private final String Show_invalid = "show_invalid";
    private final String Hide_solved_puzzles = "hide_solved_puzzles";
    private final String Hide_paused_puzzles = "hide_paused_puzzles";
    private final String Newspaper = "newspaper";
    private final String Orange = "orange";
    private final String Green = "green";
    private final String Blue = "blue";

    /**
     * Keys for single values that are not part of the flags array.
     */
    private final String FBPostState = "fb_post_state";
    private final String TwitterPostState = "twitter_post_state";
    private final String MaxPuzzles = "max_puzzles";
    private final String AdStatus = "show_full_screen_ad";
    private final String AdBannerStatus = "show_banner_ad";
    private final String CLOSED_SUBSCRIPTION_MESSAGE = "closed_subscription_message";
    /**
     * Public instance fields rather than static ones, so callers reach them through getInstance().
     */
    public final String annualSubscription = "annual_subscription";
    public final String subscriptionDaysLeft = "subscription_days_left";
    public final String isFirstSynch = "is_first_synch";
    public final String isRegistrationDialogShown = "is_reg_dialog_shown";
    private static InOutSetting _instance;
    private final String CURRENT_PLAYED_GAMES = "current_played_games";
    private final String CURRENT_GAME_ID = "game_id";
    private final String FirstTime = "firsttime";
    public final String IS_UNLOCK_EXPERT_DONE = "unlock_expert";

    /**
     * Default used by getUnlockExpertStatus, which therefore reports true until false is stored.
     */
    public final boolean EXPERT_ALREADY_UNLOCKED =true;

    public static InOutSetting getInstance() {

        if (_instance == null) {
            _instance = new InOutSetting();
        }

        return _instance;
    }

    public void setClosedSubscriptionMessage(Context context, boolean isClosed) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Uses apply, which writes to disk asynchronously, unlike the commit calls in the other
        // setters.
        preferences.edit().putBoolean(CLOSED_SUBSCRIPTION_MESSAGE, isClosed).apply();
    }

    public boolean getClosedSubscriptionMessage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(CLOSED_SUBSCRIPTION_MESSAGE, false);
    }

    /**
     * The array needs at least 12 entries in the order of the index constants, or an
     * ArrayIndexOutOfBoundsException is thrown before anything is written; all twelve keys go out
     * in one commit.
     */
    public void saveSettings(Context context, boolean[] flags) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Sound_effect, flags[SOUND_EFFECT]);
        editor.putBoolean(Play_kenken_music, flags[PLAY_KENKEN_MUSIC]);
        editor.putBoolean(Pad_mode, flags[PAD_MODE]);
        editor.putBoolean(Automatic_notes, flags[AUTO_NOTES]);
        editor.putBoolean(Triple_tap, flags[TRIPLE_TAP_FOR_NOTES]);
        editor.putBoolean(Show_invalid, flags[SHOW_INVALID]);
        editor.putBoolean(Hide_solved_puzzles, flags[HIDE_SOLVED_PUZZLES]);
        editor.putBoolean(Hide_paused_puzzles, flags[HIDE_PAUSED_PUZZLES]);
        editor.putBoolean(Newspaper, flags[NEWSPAPER]);
        editor.putBoolean(Orange, flags[ORANGE]);
        editor.putBoolean(Green, flags[GREEN]);
        editor.putBoolean(Blue, flags[BLUE]);
        editor.commit();
    }

    public boolean getAnnualSubscription(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(annualSubscription, false);
    }

    public void setAnnualSubscription(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(annualSubscription, value);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first synch until
     * setFirstSynchAlreadyLaunched stores false.
     */
    public boolean isFirstSynchAfterNewInstall(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(isFirstSynch, true);
    }

    public void setFirstSynchAlreadyLaunched(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(isFirstSynch, value);
        editor.commit();
    }

    /**
     * Defaults to false until setRegistrationDialogAllreadyShown stores a value.
     */
    public boolean isRegistrationDialogAllreadyShown(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(isRegistrationDialogShown, false);
    }

    public void setRegistrationDialogAllreadyShown(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(isRegistrationDialogShown, value);
        editor.commit();
    }

    /**
     * Defaults to true, the same default loadSettings uses for this key.
     */
    public boolean getPlayMusic(Context context) {// play music state
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Play_kenken_music, true);
    }

    public boolean getShowInvalid(Context context) {// show Invalid state
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Show_invalid, true);
    }

    public boolean getAutoNotes(Context context) {// Automatic notes state
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Automatic_notes, true);
    }

    /**
     * A missing key yields false, matching the loadSettings default; the true default below never
     * applies, because the key exists on that path.
     */
    public boolean getTripleTap(Context context) {// triple tap state
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.contains(Triple_tap)) {
            return preferences.getBoolean(Triple_tap, true);
        } else
            return false;
    }

    /**
     * Both hide options default to false, so solved and paused puzzles are shown until a value is
     * saved.
     */
    public boolean getHideSolved(Context context) {// hide solved puzzles state
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Hide_solved_puzzles, false);
    }

    public boolean getHidePaused(Context context) {// hide paused puzzles state
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Hide_paused_puzzles, false);
    }

    /**
     * A missing key yields true here, as loadSettings reports for the same missing key.
     * The true default below never applies, because the key exists on that path.
     */
    public boolean getPadMode(Context context) {// pad mode state
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.contains(Pad_mode)) {
            return preferences.getBoolean(Pad_mode, true);
        } else {
            return true;
        }

    }

    public void setPadMode(Context context, boolean PadMode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Pad_mode, PadMode);
        editor.commit();
    }


    /**
     * Fills the shared flags field and returns it rather than a copy. With an empty file, sound,
     * music, pad mode, auto notes, show invalid and orange read as true, and the other six as
     * false.
     */
    public boolean[] loadSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        flags[SOUND_EFFECT] = preferences.getBoolean(Sound_effect, true);
        flags[PLAY_KENKEN_MUSIC] = preferences.getBoolean(Play_kenken_music, true);
        flags[PAD_MODE] = preferences.getBoolean(Pad_mode, true);
        flags[AUTO_NOTES] = preferences.getBoolean(Automatic_notes, true);
        flags[TRIPLE_TAP_FOR_NOTES] = preferences.getBoolean(Triple_tap, false);
        flags[SHOW_INVALID] = preferences.getBoolean(Show_invalid, true);
        flags[HIDE_SOLVED_PUZZLES] = preferences.getBoolean(Hide_solved_puzzles, false);
        flags[HIDE_PAUSED_PUZZLES] = preferences.getBoolean(Hide_paused_puzzles, false);
        flags[NEWSPAPER] = preferences.getBoolean(Newspaper, false);
        flags[ORANGE] = preferences.getBoolean(Orange, true);
        flags[GREEN] = preferences.getBoolean(Green, false);
        flags[BLUE] = preferences.getBoolean(Blue, false);
        return flags;
    }

    /**
     * Picks one theme id from the four theme keys; each later check overrides the earlier ones, so
     * newspaper wins, then blue, then green, then orange, and 0 comes back when all four are
     * false. Example: with green and newspaper both true, theme becomes THEME_GREEN and then
     * THEME_NEWSPAPER. An empty file gives THEME_ORANGE, because orange defaults to true.
     */
    public int getThemeInt(Context context) {
        int theme = 0;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        flags[NEWSPAPER] = preferences.getBoolean(Newspaper, false);
        flags[ORANGE] = preferences.getBoolean(Orange, true);
        flags[GREEN] = preferences.getBoolean(Green, false);
        flags[BLUE] = preferences.getBoolean(Blue, false);
        theme = flags[ORANGE] ? ThemeHelper.THEME_ORANGE : theme;
        theme = flags[GREEN] ? ThemeHelper.THEME_GREEN : theme;
        theme = flags[BLUE] ? ThemeHelper.THEME_BLUE : theme;
        theme = flags[NEWSPAPER] ? ThemeHelper.THEME_NEWSPAPER : theme;
        return theme;
    }

    public boolean getSoundEffect(Context context) {// get sound state
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(Sound_effect, true);
    }

    /**
     * Both sharing states default to true until setSharedStatus runs.
     */
    public boolean getFBPostState(Context context) {// sharing to fb state
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(FBPostState, true);
    }

    public boolean getTwitterPostState(Context context) {// sharing to Twitter state
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(TwitterPostState, true);
    }

    /**
     * Only the int 1 counts as enabled, and 0, 2 or any other value stores false. Example:
     * setSharedStatus(context, 1, 0) stores true for the FB key and false for the Twitter key.
     */
    public void setSharedStatus(Context context, int FBState, int TwitterState) {
        boolean FB_state = FBState == 1;
        boolean Twitter_state = TwitterState == 1;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FBPostState, FB_state);
        editor.putBoolean(TwitterPostState, Twitter_state);
        editor.commit();
    }

    /**
     * Returns 50 when no value has been saved.
     */
    public int getMaxPuzzles(Context context) {

        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(MaxPuzzles, 50);
    }

    public void setMaxPuzzles(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(MaxPuzzles, value);
        editor.commit();
    }

    public int getPlayedGamesCount(Context context) {
        // Passes 0, the value of Context.MODE_PRIVATE, so this opens the same file as the other
        // accessors.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return preferences.getInt(CURRENT_PLAYED_GAMES, 0);
    }

    /**
     * The count is stored as given; any increment has to be done by the caller.
     */
    public void setPlayedGamesCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(CURRENT_PLAYED_GAMES, count);
        editor.commit();
    }

    public void setCurrentGameID(Context context, int ID) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(CURRENT_GAME_ID, ID);
        editor.commit();
    }

    public int getCurrentGameID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to 1 when no game id has been saved.
        return preferences.getInt(CURRENT_GAME_ID, 1);
    }

    /**
     * The first-run check depends only on whether the key exists, so the stored false is never
     * read back; once this runs, getFirstTime returns false for good, since no method here removes
     * the key.
     */
    public void setFirstTime(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FirstTime, false);
        editor.commit();
    }

    /**
     * True only while the key is absent from the file.
     */
    public boolean getFirstTime(Context context) {
        return !context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).contains(FirstTime);
    }

    public void setADStatus(Context context, int ADState) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(AdStatus, ADState);
        editor.commit();
    }

    public int getADStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Both ad states are ints that default to 1 until a value is stored.
        return preferences.getInt(AdStatus, 1);
    }

    public int getAdBannerStatus(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(AdBannerStatus, 1);
    }

    public void setAdBannerStatus(Context context, int state) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(AdBannerStatus, state);
        editor.commit();

    }

    public void setSubscriptionDaysLeft(Context context, int daysLeft) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(subscriptionDaysLeft, daysLeft);
        editor.commit();
    }

    /**
     * Defaults to 0 days when no value has been saved.
     */
    public int getSubscriptionDaysLeft(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(subscriptionDaysLeft, 0);
    }

    public void setUnlockExpertStatus(Context context, boolean isComplete){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_UNLOCK_EXPERT_DONE, isComplete);
        editor.commit();
    }

    public boolean getUnlockExpertStatus(Context context){
        // Falls back to EXPERT_ALREADY_UNLOCKED, which is true, so the status reads as done unless
        // false was stored explicitly.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(IS_UNLOCK_EXPERT_DONE, EXPERT_ALREADY_UNLOCKED);
    }
}
