/*
 * Starts MainActivity, passes the startup into the menu, and checks what the menu shows with
 * default and with saved settings. The first test also draws the decor view into a PNG under
 * target. The second stores a changed settings flag array before the menu is built, so theme,
 * music and the Continue button follow it, and then marks a game started before building a second
 * menu. The last test rotates the started menu and counts its fragments.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.List;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.ui.activities.MainActivity;
import zalvanor.com.ui.fragments.FragmentMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** Also the start command of the README: prints what the menu shows and draws it to target/menu.png. */
    @Test
    public void startShowsLogoThenMenu() throws Exception {
        MainActivity activity = startMenu();

        // Once startMenu returns, the container must hold FragmentMenu.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMenu);
        List<String> texts = shownTexts(activity);
        System.out.println("Menu shows: " + texts);
        assertTrue(texts.contains(activity.getString(R.string.play_menu_btn_text)));
        assertTrue(texts.contains(((android.widget.TextView) activity.findViewById(R.id.btnAboutMF)).getText().toString()));
        assertTrue(texts.contains(((android.widget.TextView) activity.findViewById(R.id.btnSettingsMF)).getText().toString()));
        // No puzzle is solved on a fresh start. 50 matches the default getMaxPuzzles value checked
        // in the store tests.
        assertTrue(texts.contains("0 / 50 puzzles"));
        assertTrue("music is on by default", KenKenMusic.isPlay());
        assertEquals("the banner stand-in is attached", 1, ((ViewGroup) activity.findViewById(R.id.banner_ad)).getChildCount());

        // Views still held for an exit animation are cleared from the container so only the menu
        // is drawn. The bitmap takes the decor view's laid-out size.
        View screen = activity.getWindow().getDecorView();
        ((ViewGroup) activity.findViewById(R.id.fragment_container)).clearDisappearingChildren();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void savedThemeMusicSettingAndStartedGameShapeTheMenu() throws Exception {
        // Only the stored flag array changes here. The asserts below give the expected effect:
        // blue main colour, no music and no Continue.
        boolean[] flags = InOutSetting.getInstance().loadSettings(app());
        flags[1] = false;
        flags[8] = false;
        flags[10] = true;
        InOutSetting.getInstance().saveSettings(app(), flags);

        MainActivity activity = startMenu();
        TypedValue color = new TypedValue();
        // References are resolved, so color.data holds the colour value itself.
        activity.getTheme().resolveAttribute(R.attr.theme_main_color, color, true);
        assertEquals(activity.getColor(R.color.blue_main), color.data);
        assertFalse(KenKenMusic.isPlay());
        assertEquals("no started game, no Continue", View.GONE, activity.findViewById(R.id.btnContinueMF).getVisibility());

        // A started puzzle 1 is what makes Continue visible on the next menu.
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 1);
        KenKenApplication.isStartupAnimationShowed = true;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnContinueMF).getVisibility());
    }

    @Test
    public void rotationKeepsOneMenu() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the startup time to hand over to the menu before the rotation.
        settle(3000);
        MainActivity again = controller.recreate().get();
        settle(500);
        // Exactly one fragment must remain, so the restored menu is not stacked with a second one.
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
    }
}
