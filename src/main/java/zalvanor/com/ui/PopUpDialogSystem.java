/*
 * Shows a one-time dialog that points the user to the store when the number of puzzles left
 * reaches exactly 10, 5, 1 or 0. The number left is the maximum minus the played count, both read
 * from InOutSetting. Each threshold has a boolean flag in a private SharedPreferences file. A
 * missing flag reads as true, so the dialog shows; the flag is then set to false so it does not
 * show again. resetPopUpDialogPref sets all four flags back to true.
 */
package zalvanor.com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;
import zalvanor.com.ui.activities.ActivityStore;
import zalvanor.com.ui.dialog.CustomResetDialog;

public class PopUpDialogSystem {

    /**
     * Used to build the dialog, start the store activity and read the settings.
     */
    private Activity activity;

    // -----------------------POP_UP DIALOG SYSTEM---------------------------------------
    private final int LEFT_PUZZLES_10 = 10;
    private final int LEFT_PUZZLES_5 = 5;
    private final int LEFT_PUZZLES_1 = 1;
    private final int LEFT_PUZZLES_0 = 0;
    /**
     * Name of the preferences file; the PUZZLES_ strings are the keys of the four flags inside it.
     */
    private final String POPUP_DIALOG_PREFERENCES = "popup_dialog_preferences";
    private final String PUZZLES_10 = "puzzles_10";
    private final String PUZZLES_5 = "puzzles_5";
    private final String PUZZLES_1 = "puzzles_1";
    private final String PUZZLES_0 = "puzzles_0";
    // --------------------------------------------------------------------------------

    public PopUpDialogSystem(Activity activity) {
        this.activity = activity;
    }

    public void showPopUpDialog()
    {
        int playedCount = InOutSetting.getInstance().getPlayedGamesCount(activity);
        // Example: a maximum of 20 with 15 played gives 5 and takes the 5-left branch; 7, 3 or a
        // negative result match no case and show nothing.
        int leftPuzzles = InOutSetting.getInstance().getMaxPuzzles(activity) - playedCount;

        // Only exact values match, so a count that skips a threshold (say from 6 straight to 4)
        // never shows the 5-left dialog.
        switch (leftPuzzles)
        {
            case LEFT_PUZZLES_10:
            {
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_10))
                {
                    createPopUpDialog(R.string.pop_up_dialog_title_10, R.string.pop_up_dialog_text_10);
                    // The flag is cleared as soon as the dialog is shown, not when the user
                    // answers it, so dismissing it still stops it from repeating.
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_10);
                }
                break;
            }
            case LEFT_PUZZLES_5:
            {
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_5))
                {
                    createPopUpDialog(R.string.pop_up_dialog_title_5, R.string.pop_up_dialog_text_5);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_5);
                }
                break;
            }
            case LEFT_PUZZLES_1:
            {
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_1))
                {
                    createPopUpDialog(R.string.pop_up_dialog_title_1, R.string.pop_up_dialog_text_1);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_1);
                }
                break;
            }
            case LEFT_PUZZLES_0:
            {
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_0))
                {
                    // The zero case reuses the buy-new-puzzles title and text instead of a
                    // threshold-specific pair.
                    createPopUpDialog(R.string.dialog_buy_new_puzzles_msg_title, R.string.dialog_buy_new_puzzles_msg_text);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_0);
                }
                break;
            }
            default:break;
        }
    }

    public void createPopUpDialog(int titleResource, int messageResource)
    {
        final CustomResetDialog popUpDialog = new CustomResetDialog(activity);
        // Not cancelable, so back or an outside tap cannot close it; the user must press one of
        // its buttons.
        popUpDialog.setCancelable(false);
        popUpDialog.setCustomTitle(titleResource);
        popUpDialog.setCustomText(messageResource);
        popUpDialog.setCustomOkText(R.string.dialog_buy_new_puzzles_msg_ok);
        popUpDialog.setCustomCancelText(R.string.dialog_buy_new_puzzles_msg_cancel);
        popUpDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed before the store opens, so the dialog does not stay attached to this
                // activity.
                popUpDialog.dismiss();
                activity.startActivity(new Intent(activity, ActivityStore.class));
                // Must follow startActivity to replace the default transition with the slide
                // animations.
                activity.overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
            }
        });
        popUpDialog.show();
    }


    public void setPopUpDialogPref(Context context, boolean showPopUpDialog, String playedPuzzles)
    {
        SharedPreferences pref = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key is one of the PUZZLES_ constants; storing false stops that threshold's dialog.
        editor.putBoolean(playedPuzzles, showPopUpDialog);
        // commit writes synchronously on the calling thread before returning.
        editor.commit(); // commit changes
    }

    public void resetPopUpDialogPref(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // All four flags go back to true in one commit, so every threshold can show its dialog
        // again.
        editor.putBoolean(PUZZLES_0, true); // Storing boolean - true
        editor.putBoolean(PUZZLES_1, true); // Storing boolean - true
        editor.putBoolean(PUZZLES_5, true); // Storing boolean - true
        editor.putBoolean(PUZZLES_10, true); // Storing boolean - true
        editor.commit(); // commit changes
    }

    public boolean getPopUpDialogPref(Context context, String puzzles)
    {
        // Defaults to true, so a threshold that was never stored counts as not yet shown.
        return context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE).getBoolean(puzzles, true);
    }
}
