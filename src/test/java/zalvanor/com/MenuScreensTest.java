package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalvanor.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zalvanor.com.ui.activities.ActivityIconMenu;
import zalvanor.com.ui.activities.ActivityRules;
import zalvanor.com.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTest {

    private static MainActivity startMenu() throws InterruptedException {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        return menu;
    }

    @Test
    public void chosenAvatarShowsOnMenu() throws Exception {
        app().getSharedPreferences(KenKenApplication.PREFERENCES_NAME, 0).edit()
                .putBoolean(KenKenApplication.SPFIRST_RUN, false).commit();
        MainActivity menu = startMenu();
        menu.findViewById(R.id.imgIconMF).performClick();
        Intent avatars = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityIconMenu.class.getName(), avatars.getComponent().getClassName());

        ActivityIconMenu icons = Robolectric.buildActivity(ActivityIconMenu.class, avatars).setup().get();
        icons.findViewById(R.id.btnIcon5).performClick();
        Intent back = shadowOf(icons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle(200);
        ImageView avatar = again.findViewById(R.id.imgIconMF);
        assertEquals(R.drawable.icon_menu_pic5, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tutorialPlaysFromLastPageAndStaysHiddenWhenAsked() throws Exception {
        MainActivity menu = startMenu();
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityRules.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra(KenKenApplication.TUTORIAL, false));

        ActivityRules rules = Robolectric.buildActivity(ActivityRules.class, tutorial).setup().get();
        Button skip = rules.findViewById(R.id.btnSkipRules);
        assertEquals(rules.getString(R.string.skip_tutorial), skip.getText().toString());
        ((ViewPager) rules.findViewById(R.id.vpRules)).setCurrentItem(3);
        idle(500);
        assertEquals(rules.getString(R.string.play_menu_btn_text), skip.getText().toString());
        rules.findViewById(R.id.cb_dont_show_again).performClick();
        skip.performClick();
        assertEquals(ActivityChoosePuzzleDifficulty.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rules.isFinishing());
        assertFalse(app().getSharedPreferences(KenKenApplication.PREFERENCES_NAME, 0)
                .getBoolean(KenKenApplication.SPFIRST_RUN, true));

        // The next start, as in a new process.
        KenKenApplication.showTutorial = true;
        KenKenApplication.isStartupAnimationShowed = false;
        KenKenApplication.isMenuAnimationShowed = false;
        MainActivity next = startMenu();
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
