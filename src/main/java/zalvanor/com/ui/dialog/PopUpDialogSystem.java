/*
 * Tells the player how many puzzles remain before the limit, once per threshold. showPopUpDialog()
 * reads the played and maximum counts from InOutSetting. For a remainder of exactly 10, 5, 1 or 0,
 * it shows a non-cancelable CustomResetDialog whose OK button opens ActivityStore. A boolean per
 * threshold in a private SharedPreferences file records whether that notice may still appear; it
 * is cleared right after showing, and resetPopUpDialogPref() sets all four back to true.
 */
package zalvanor.com.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;
import zalvanor.com.ui.activities.ActivityStore;

public class PopUpDialogSystem {

    /**
     * Final fields with constant initializers, so they can serve as switch case labels.
     */
    private final int LEFT_PUZZLES_10 = 10;
    private final int LEFT_PUZZLES_5 = 5;
    private final int LEFT_PUZZLES_1 = 1;
    private final int LEFT_PUZZLES_0 = 0;

    private final Activity activity;

    private final String POPUP_DIALOG_PREFERENCES = "popup_dialog_preferences";
    private final String PUZZLES_10 = "puzzles_10";
    private final String PUZZLES_5 = "puzzles_5";
    private final String PUZZLES_1 = "puzzles_1";
    private final String PUZZLES_0 = "puzzles_0";

    public PopUpDialogSystem(Activity activity) {
        this.activity = activity;
    }

    public void showPopUpDialog(){
        int playedGamesCount = InOutSetting.getInstance().getPlayedGamesCount(activity);
        int maxPlays = InOutSetting.getInstance().getMaxPuzzles(activity);

        // For example, maxPlays 50 and 45 played gives 5 and checks the puzzles_5 flag; a
        // remainder of 3, 12 or a negative one matches no case and shows nothing.
        switch ((maxPlays - playedGamesCount)){
            case LEFT_PUZZLES_10:
                if (getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_10)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_10, R.string.pop_up_dialog_text_10);
                    // show() does not wait for the player, so the flag is cleared as soon as the
                    // dialog appears, whichever button is pressed afterwards.
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_10);
                }
                break;
            case LEFT_PUZZLES_5:
                if (getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_5)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_5, R.string.pop_up_dialog_text_5);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_5);
                }
                break;
            case LEFT_PUZZLES_1:
                if (getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_1)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_1, R.string.pop_up_dialog_text_1);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_1);
                }
                break;
            case LEFT_PUZZLES_0:
                if (getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_0)) {
                    createPopUpDialog(R.string.dialog_buy_new_puzzles_msg_title, R.string.dialog_buy_new_puzzles_msg_text);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_0);
                }
                break;
            default:
                break;
        }

    }

    public void createPopUpDialog(final int title, final int text){

        final CustomResetDialog popUpDialog = new CustomResetDialog(activity);
        // Not cancelable, so the dialog closes only through its buttons; the cancel button gets
        // CustomResetDialog's dismissing default.
        popUpDialog.setCancelable(false);
        popUpDialog.setCustomTitle(title);
        popUpDialog.setCustomText(text);
        popUpDialog.setCustomOkText(R.string.dialog_buy_new_puzzles_msg_ok);
        popUpDialog.setCustomCancelText(R.string.dialog_buy_new_puzzles_msg_cancel);

        popUpDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog.dismiss();
                activity.startActivity(new Intent(activity, ActivityStore.class));
                activity.overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
            }
        });

        popUpDialog.show();
    }

    /**
     * name is one of the PUZZLES_ keys; commit() writes synchronously before returning.
     */
    public void setPopUpDialogPref(Context context, boolean isActive, String name)
    {
        SharedPreferences sps = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        editor.putBoolean(name, isActive);
        editor.commit();
    }

    public void resetPopUpDialogPref(Context context){
        SharedPreferences sps = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        editor.putBoolean(PUZZLES_0, true);
        editor.putBoolean(PUZZLES_1, true);
        editor.putBoolean(PUZZLES_5, true);
        editor.putBoolean(PUZZLES_10, true);
        editor.commit();
    }

    /**
     * A missing key reads as true, so each notice is allowed until it has been shown once.
     */
    public boolean getPopUpDialogPref(Context context, String name){
        SharedPreferences sps = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        return sps.getBoolean(name, true);
    }
}
