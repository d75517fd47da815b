package zalvanor.com;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.activities.MainActivity;

/**
 * Shared set-up of the Robolectric tests: the host's media player knows every source, the
 * process-wide flags start as in a new process, and the one database helper is released after
 * each test.
 */
public abstract class AppTest {

    @Before
    public void resetProcess() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        KenKenApplication.isStartupAnimationShowed = false;
        KenKenApplication.isMenuAnimationShowed = false;
        KenKenApplication.isSettingAnimationShowed = false;
        KenKenApplication.showTutorial = true;
        KenKenApplication.activityContext = null;
        ThemeHelper.sTheme = ThemeHelper.THEME_ORANGE;
        if (KenKenMusic.isPlay()) KenKenMusic.stopMusic();
    }

    @After
    public void releaseDatabase() {
        OpenHelperManager.releaseHelper();
    }

    protected static KenKenApplication app() {
        return (KenKenApplication) RuntimeEnvironment.getApplication();
    }

    protected static Repo repo() {
        return app().getPuzzleManager();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the app run for about this long: the main looper's clock moves on and background work gets time. */
    protected static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app as the launcher does and lets the startup logo give way to the menu. */
    protected static MainActivity startMenu() throws InterruptedException {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        return menu;
    }

    /** The class of the screen the activity started last, or null. */
    protected static Class<?> started(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Shadows.shadowOf(next).getIntentClass();
    }

    /** The texts of the visible text views and buttons, top to bottom. */
    protected static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
