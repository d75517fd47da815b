/*
 * Covers ActivityKenGratulations. finish() builds the screen with the extras a won game passes and
 * lets the opening animation run. Each test then reads the screen's texts, the best-time table,
 * the intent the next button starts, or the share dialogs. Best times persist in the shared
 * database between finishes in one test, so the order of finishes matters. The share tests use a
 * local StandInPuzzleServer and the static SocialAuthAdapter.postStatus, both reset by stopServer
 * after each test.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import puzzleserver.StandInPuzzleServer;
import zalvanor.com.ui.activities.ActivityChoosePuzzle;
import zalvanor.com.ui.activities.ActivityKenGratulations;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.dialog.CustomSocialDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest extends AppTest {

    private StandInPuzzleServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        SocialAuthAdapter.postStatus = 200;
        System.clearProperty("puzzles.server");
    }

    /** The screen as FragmentPuzzleRunGame starts it, after its opening animation. */
    private static ActivityKenGratulations finish(int id, int size, long time, int reveals) {
        Intent intent = new Intent(app(), ActivityKenGratulations.class)
                .putExtra("winTime", time).putExtra("idPuzzle", id)
                .putExtra("size", size).putExtra("randomReveals", reveals);
        ActivityKenGratulations activity = Robolectric.buildActivity(ActivityKenGratulations.class, intent).setup().get();
        // Buttons shown only after the opening animation are visible once idle(1000) has run.
        idle(1000);
        return activity;
    }

    private static String text(ActivityKenGratulations activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstFinishRecordsTheBestAndASlowerOneKeepsIt() {
        ActivityKenGratulations first = finish(13, 4, 65000, 0);
        // 65000 is shown as hours:minutes:seconds.hundredths, 00:01:05.00.
        assertEquals("00:01:05.00", text(first, R.id.tvTimeResultKGF));
        // Ids 13 and 14 are both 4x4 medium, so the two finishes compete for the same best-time
        // row.
        assertEquals(65000, repo().repoBestTimeEntity.getBestTime(4, "medium").getTime());
        assertTrue(text(first, R.id.achievements).endsWith("\n4x4 medium"));

        ActivityKenGratulations slower = finish(14, 4, 90000, 0);
        assertEquals("00:01:30.00", text(slower, R.id.tvTimeResultKGF));
        // The slower 90000 leaves the stored 65000 in place, and the text then quotes that stored
        // best.
        assertEquals(65000, repo().repoBestTimeEntity.getBestTime(4, "medium").getTime());
        assertTrue(text(slower, R.id.achievements).endsWith("\n4x4 medium is 00:01:05.00"));
    }

    @Test
    public void withRevealsNoBestIsStored() {
        // With 2 reveals the text still reports them, but no best time is stored.
        ActivityKenGratulations activity = finish(13, 4, 65000, 2);
        assertTrue(text(activity, R.id.achievements).contains(" 2 "));
        assertNull(repo().repoBestTimeEntity.getBestTime(4, "medium"));
    }

    @Test
    public void nextOpensTheNextOpenPuzzleThenTheNextLevelThenTheList() {
        // Id 5 opens the 4x4 easiest level, so Next starts id 6 with that puzzle's stored data as
        // the puzzleStruct extra.
        ActivityKenGratulations activity = finish(5, 4, 65000, 0);
        View next = activity.findViewById(R.id.btnNextPuzzle);
        assertEquals("shown after the animation", View.VISIBLE, next.getVisibility());
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPuzzleRun.class.getName(), started.getComponent().getClassName());
        assertEquals(repo().repoPuzzleCellInfoEntity.getData(6), started.getStringExtra("puzzleStruct"));
        assertEquals(4, started.getIntExtra("size", 0));
        assertTrue(activity.isFinishing());

        // Id 8 ends the easiest level, so Next crosses over to id 9, the first easy puzzle.
        activity = finish(8, 4, 65000, 0);
        activity.findViewById(R.id.btnNextPuzzle).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("the last easiest puzzle leads to the first easy one",
                repo().repoPuzzleCellInfoEntity.getData(9), started.getStringExtra("puzzleStruct"));

        // Id 20 ends the hard level and only locked experts follow, so Next falls back to
        // ActivityChoosePuzzle for size 4.
        activity = finish(20, 4, 65000, 0);
        activity.findViewById(R.id.btnNextPuzzle).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("locked experts leave only the list", ActivityChoosePuzzle.class.getName(),
                started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("size", 0));
    }

    @Test
    public void facebookShareShowsTheResultInThePostDialogAndAPostReportsSuccess() throws Exception {
        // The map is empty because the social request needs no stored puzzle; the server only has
        // to answer and record.
        server = new StandInPuzzleServer(Collections.emptyMap());
        System.setProperty("puzzles.server", server.start());
        KenKenApplication.setHandler();
        ActivityKenGratulations activity = finish(13, 4, 65000, 0);

        activity.findViewById(R.id.imgPostResultKGF).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomSocialDialog);
        assertTrue(dialog.isShowing());
        // The post text fills in size, level, time and reveal count from the finish above.
        assertEquals("I've just completed 4x4 medium KenKen puzzle in 00:01:05.00. I was using 0 reveals to achieve this. Can you beat this?",
                ((EditText) dialog.findViewById(R.id.postEditField)).getText().toString());

        dialog.findViewById(R.id.btnPost).performClick();
        // Posting closes the edit dialog at once, and the loop then waits, in settle steps, up to
        // 5 s for a toast.
        assertTrue(!dialog.isShowing());
        for (int waited = 0; ShadowToast.getLatestToast() == null && waited < 5000; waited += 50) settle(50);
        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().toString().contains("/users/social?"));
    }

    @Test
    public void aRefusedPostClosesTheLoadingDialog() {
        // 403 makes the post fail, and stopServer restores 200 for the next test.
        SocialAuthAdapter.postStatus = 403;
        ActivityKenGratulations activity = finish(13, 4, 65000, 0);
        activity.findViewById(R.id.imgPostResultKGF).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPost).performClick();
        // Taken right after the click, the latest dialog is the loading one the post opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        idle(100);
        assertEquals("Error while posting or post already exist. Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse("the loading dialog is closed", loading.isShowing());
    }
}
