/*
 * Maps the stored theme number to a style and restarts activities when the theme changes.
 * onActivityCreateSetTheme reads the number from InOutSetting and applies the matching style, so
 * it must run before the activity inflates its views. changeToTheme records the number in sTheme
 * and recreates the current activity, carrying over its "scrollPos" extra.
 */
package zalvanor.com.ui;

import android.app.Activity;
import android.content.Intent;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;

public class ThemeHelper {

    public static final int THEME_ORANGE          = 1;
    public static final int THEME_GREEN           = 2;
    public static final int THEME_BLUE            = 3;
    public static final int THEME_NEWSPAPER       = 4;

    public static int sTheme;

    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        // The activity finishes and a new instance of its own class is started; the zero
        // transitions make the swap look instant.
        activity.finish();

        Intent intent = new Intent(activity, activity.getClass());
        // Copies the scroll position into the new intent, defaulting to 0 when the old intent has
        // none.
        intent.putExtra("scrollPos", activity.getIntent().getIntExtra("scrollPos", 0));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void setTheme(int theme) {
        sTheme = theme;
    }

    /**
     * @param activity
     *            The activity instance
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        int actTheme = InOutSetting.getInstance().getThemeInt(activity);
        // There is no default case: a number outside 1 to 4 leaves the activity's existing theme
        // in place.
        switch (actTheme) {
            case THEME_ORANGE:
                activity.setTheme(R.style.KenKenTheme_Orange);
                break;
            case THEME_GREEN:
                activity.setTheme(R.style.KenKenTheme_Green);
                break;
            case THEME_BLUE:
                activity.setTheme(R.style.KenKenTheme_Blue);
                break;
            case THEME_NEWSPAPER:
                activity.setTheme(R.style.KenKenTheme_Newspaper);
                break;
        }
    }
}
