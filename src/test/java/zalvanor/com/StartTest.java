package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import zalvanor.com.ui.activities.MainActivity;
import zalvanor.com.ui.fragments.FragmentMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startShowsLogoThenMenu() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle(3000);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMenu);
        List<String> texts = shownTexts(activity);
        System.out.println("Menu shows: " + texts);
        assertTrue(texts.contains(activity.getString(R.string.play_menu_btn_text)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAboutMF).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSettingsMF).getVisibility());
        assertNotNull(activity.findViewById(R.id.customPuzzleCountButton));
    }
}
