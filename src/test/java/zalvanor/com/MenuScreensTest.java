/*
 * Drives the menu screens under Robolectric. Each test starts an activity, clicks a view and reads
 * the intent the activity asked to start, then builds the next screen from that intent to follow
 * the user's path. Saved preferences and static flags on KenKenApplication carry state from screen
 * to screen, so a test that imitates a new launch resets those flags itself. The avatar, tutorial,
 * about and lone screens are checked for where their buttons lead and what they store.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalvanor.com.ui.activities.ActivityAbout;
import zalvanor.com.ui.activities.ActivityAboutCredits;
import zalvanor.com.ui.activities.ActivityAboutHowto;
import zalvanor.com.ui.activities.ActivityAboutOtherProducts;
import zalvanor.com.ui.activities.ActivityAboutRules;
import zalvanor.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zalvanor.com.ui.activities.ActivityDidYouKnow;
import zalvanor.com.ui.activities.ActivityEmailRegistration;
import zalvanor.com.ui.activities.ActivityIconMenu;
import zalvanor.com.ui.activities.ActivityRules;
import zalvanor.com.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTest {

    @Test
    public void chosenAvatarShowsOnMenu() throws Exception {
        // Without this the menu opens the tutorial first, as the next test shows. That tutorial
        // intent would then be the one getNextStartedActivity returns instead of the icon menu's.
        app().getSharedPreferences(KenKenApplication.PREFERENCES_NAME, 0).edit()
                .putBoolean(KenKenApplication.SPFIRST_RUN, false).commit();
        MainActivity menu = startMenu();
        menu.findViewById(R.id.imgIconMF).performClick();
        Intent avatars = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityIconMenu.class.getName(), avatars.getComponent().getClassName());

        // The icon menu is built from the very intent the menu fired, so any extras the menu
        // passed reach it.
        ActivityIconMenu icons = Robolectric.buildActivity(ActivityIconMenu.class, avatars).setup().get();
        icons.findViewById(R.id.btnIcon5).performClick();
        Intent back = shadowOf(icons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // The menu is rebuilt from the icon menu's returning intent, and settle(200) runs before
        // the avatar image is read.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle(200);
        ImageView avatar = again.findViewById(R.id.imgIconMF);
        // Compares the resource id the drawable was created from, so the check does not depend on
        // the picture's pixels.
        assertEquals(R.drawable.icon_menu_pic5, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tutorialPlaysFromLastPageAndStaysHiddenWhenAsked() throws Exception {
        // No first-run flag is written here, so the fresh menu opens the tutorial on its own.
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
        // Ticking don't-show-again before the click is what makes the click clear the first-run
        // preference checked below.
        rules.findViewById(R.id.cb_dont_show_again).performClick();
        skip.performClick();
        assertEquals(ActivityChoosePuzzleDifficulty.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rules.isFinishing());
        assertFalse(app().getSharedPreferences(KenKenApplication.PREFERENCES_NAME, 0)
                .getBoolean(KenKenApplication.SPFIRST_RUN, true));

        // The next start, as in a new process.
        KenKenApplication.showTutorial = true;
        // Resetting the animation flags as well makes this second menu run its startup path like
        // the first one did.
        KenKenApplication.isStartupAnimationShowed = false;
        KenKenApplication.isMenuAnimationShowed = false;
        MainActivity next = startMenu();
        // Null means the menu started nothing, so the stored preference wins over showTutorial
        // being true.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void aboutEntriesOpenTheirScreensWhichReturnToAbout() throws Exception {
        // Each about entry is clicked on the same ActivityAbout, and each started intent is read
        // off before the next click so the queue stays in step.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.btnHowToUseThisAppAF).performClick();
        assertEquals(ActivityAboutHowto.class, started(about));
        ActivityAboutHowto howTo = Robolectric.buildActivity(ActivityAboutHowto.class).setup().get();
        howTo.findViewById(R.id.btnBackABLA).performClick();
        assertEquals(ActivityAbout.class, started(howTo));

        about.findViewById(R.id.btnContactAF).performClick();
        // The contact button's started intent wraps the mail intent in EXTRA_INTENT, so the
        // address is read from the inner intent.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@puzzles.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.btnRulesAF).performClick();
        Intent rules = shadowOf(about).getNextStartedActivity();
        // The default of true makes a missing TUTORIAL extra fail this check, so Rules opened from
        // About must pass false explicitly.
        assertFalse(rules.getBooleanExtra(KenKenApplication.TUTORIAL, true));
        about.findViewById(R.id.btnCreditsAF).performClick();
        assertEquals(ActivityAboutCredits.class, started(about));

        ActivityAboutCredits credits = Robolectric.buildActivity(ActivityAboutCredits.class).setup().get();
        credits.onBackPressed();
        assertEquals(ActivityAbout.class, started(credits));
        // With the fromMenu extra, back from credits leads to the main menu instead of About.
        Intent fromLogo = new Intent(app(), ActivityAboutCredits.class).putExtra("fromMenu", true);
        ActivityAboutCredits fromMenu = Robolectric.buildActivity(ActivityAboutCredits.class, fromLogo).setup().get();
        fromMenu.onBackPressed();
        assertEquals(MainActivity.class, started(fromMenu));
    }

    @Test
    public void screensNothingOpensStillWorkWhenStarted() {
        // These screens are not reached from the menu paths above, so each is built directly to
        // check its buttons still act.
        ActivityDidYouKnow didYouKnow = Robolectric.buildActivity(ActivityDidYouKnow.class).setup().get();
        didYouKnow.findViewById(R.id.btnGotIt).performClick();
        assertTrue(didYouKnow.isFinishing());

        ActivityAboutRules rules = Robolectric.buildActivity(ActivityAboutRules.class).setup().get();
        assertEquals(rules.getString(R.string.rules_title), ((TextView) rules.findViewById(R.id.tvTitleCInfo)).getText().toString());

        ActivityAboutOtherProducts products = Robolectric.buildActivity(ActivityAboutOtherProducts.class).setup().get();
        products.findViewById(R.id.btnBackABLA).performClick();
        assertEquals(ActivityAbout.class, started(products));

        ActivityEmailRegistration registration = Robolectric.buildActivity(ActivityEmailRegistration.class).setup().get();
        registration.findViewById(R.id.btnRegister_aer).performClick();
        // Registration also wraps its mail intent in EXTRA_INTENT, and that inner intent must use
        // ACTION_SENDTO.
        Intent mail = shadowOf(registration).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        registration.findViewById(R.id.btnNotRegister_aer).performClick();
        assertTrue(registration.isFinishing());
    }
}
