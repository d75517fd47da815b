/*
 * Lazily created singleton that keeps two booleans in the private "dialog_settings" preferences
 * file: whether a dialog should be shown, and whether the reviewed mark is set. Once setReviewed
 * has stored true, setDialogState returns before writing, so the dialog flag keeps whatever value
 * it held last.
 */
package zalvanor.com.PreferencesSettings;

import android.content.Context;
import android.content.SharedPreferences;

public class DialogSettings {

    public static final long ENJOY_DIALOG_COUNT = 12;
    private final String PREFERENCES_NAME = "dialog_settings";
    private final String DIALOG_STATE = "dialog_state";
    private final String DIALOG_STATE_REVIEWED = "dialog_state_reviewed";
    public static final boolean ACTIVATE_DIALOG = true;
    public static final boolean DEACTIVATE_DIALOG = false;
    private static DialogSettings _instance;

    public static DialogSettings getInstance() {
        if (_instance == null) {
            _instance = new DialogSettings();
        }
        return _instance;
    }

    /**
     * Only ever stores true, and no method here clears the mark, so after this call every later
     * setDialogState call is ignored.
     */
    public void setReviewed(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DIALOG_STATE_REVIEWED, true);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public boolean getReviewed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DIALOG_STATE_REVIEWED, false);
    }

    /**
     * Defaults to false, so the dialog is not requested until setDialogState stores true.
     */
    public boolean showDialogState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DIALOG_STATE, false);
    }

    public void setDialogState(Context context, boolean dialogState) {
        if (getReviewed(context)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DIALOG_STATE, dialogState);
        editor.commit();
    }
}
