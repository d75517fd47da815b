/*
 * Robolectric tests of the choose-puzzle list against the seeded puzzle database. They cover the
 * items of each level and their solved, paused, lock and new marks, the hide settings, and the
 * quota, size-three and subscription rules that decide between starting a game and a buy dialog.
 * They also cover the dialogs due on opening and adapter row reuse. Each test stores state first
 * and then opens screens through open(), which settles the app so the lists are filled before
 * assertions run.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PreferencesSettings.DialogSettings;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.ui.activities.ActivityChoosePuzzle;
import zalvanor.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.ActivityStore;
import zalvanor.com.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoosePuzzleTest extends AppTest {

    /**
     * Index-aligned with LEVELS: index 0 is easiest and 4 is expert, the level the tests find
     * locked.
     */
    private static final int[] GRIDS = {R.id.gvEasiestCP, R.id.gvEasyCP, R.id.gvMediumCP, R.id.gvHardCP, R.id.gvExpertCP};
    private static final String[] LEVELS = {"easiest", "easy", "medium", "hard", "expert"};

    /**
     * Builds and sets up the list, then settles 500 ms so its loading finishes before any
     * assertion.
     */
    private static ActivityChoosePuzzle open(Intent intent) throws Exception {
        ActivityChoosePuzzle activity = Robolectric.buildActivity(ActivityChoosePuzzle.class, intent).setup().get();
        settle(500);
        return activity;
    }

    private static ActivityChoosePuzzle open(int size) throws Exception {
        return open(new Intent(app(), ActivityChoosePuzzle.class).putExtra("size", size));
    }

    private static GridView grid(Activity activity, int level) {
        return activity.findViewById(GRIDS[level]);
    }

    private static boolean shown(View item, int id) {
        return item.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertDialogTitle)).getText().toString();
    }

    @Test
    public void sizeListsItsSeededPuzzlesByLevelWithStatesAndBackLeadsToMenu() throws Exception {
        // States are stored before any screen opens; the assertions take puzzles 5 and 6 to be the
        // first two 4x4 easiest items.
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 5);
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 6);
        ActivityChoosePuzzleDifficulty sizes = Robolectric.buildActivity(ActivityChoosePuzzleDifficulty.class).setup().get();
        // The intent the size screen starts is reused below, so the list opens with exactly the
        // extras that screen sends.
        sizes.findViewById(R.id.btnPuzzle4FCP).performClick();
        Intent toList = shadowOf(sizes).getNextStartedActivity();
        assertEquals(ActivityChoosePuzzle.class, shadowOf(toList).getIntentClass());

        ActivityChoosePuzzle list = open(toList);
        assertEquals("4x4", ((TextView) list.findViewById(R.id.tvTitleABWT)).getText().toString());
        for (int level = 0; level < 5; level++) {
            GridView grid = grid(list, level);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(LEVELS[level], 4, grid.getChildCount());
            for (int i = 0; i < 4; i++) {
                View item = grid.getChildAt(i);
                assertEquals(LEVELS[level], ((TextView) item.findViewById(R.id.tvDifficultyCPL)).getText().toString());
                // With no purchase or subscription stored, every expert item shows the lock and no
                // other item does.
                assertEquals("expert is locked", level == 4, shown(item, R.id.ivLockedGame));
            }
        }
        assertTrue("solved 5", shown(grid(list, 0).getChildAt(0), R.id.choose_level_checkmark));
        assertTrue("paused 6", shown(grid(list, 0).getChildAt(1), R.id.choose_level_pause));
        assertFalse(shown(grid(list, 0).getChildAt(2), R.id.choose_level_pause));

        // The seeded data has no 3x3 medium puzzles, so both the grid and its heading must be
        // gone.
        ActivityChoosePuzzle three = open(3);
        assertEquals(View.GONE, grid(three, 2).getVisibility());
        assertEquals("no medium 3x3: heading hidden", View.GONE, three.findViewById(R.id.tvMediumCP).getVisibility());

        // started() takes the next queued start off the shadow, so each check sees only the start
        // triggered just before it.
        list.findViewById(R.id.btnBackABWT).performClick();
        assertEquals(ActivityChoosePuzzleDifficulty.class, started(list));
        list.onBackPressed();
        assertEquals(ActivityChoosePuzzleDifficulty.class, started(list));
        sizes.onBackPressed();
        assertEquals(MainActivity.class, started(sizes));
    }

    @Test
    public void lockedPuzzleOpensBuyDialogInsteadOfGameAndAnOpenOneStartsTheGame() throws Exception {
        ActivityChoosePuzzle list = open(4);
        // Clicking a locked expert item must not start a game but must show the expert dialog,
        // whose OK goes to the store and closes it.
        grid(list, 4).getChildAt(0).performClick();
        assertNull("no game", started(list));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals(list.getString(R.string.dialog_expert_level_title), title(buy));
        buy.findViewById(R.id.alertBtnOk).performClick();
        assertEquals(ActivityStore.class, started(list));
        assertFalse(buy.isShowing());

        // The first easy item is puzzle 9; its stored data string must travel as puzzleStruct, and
        // its id becomes the current game.
        grid(list, 1).getChildAt(0).performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityPuzzleRun.class, shadowOf(game).getIntentClass());
        assertEquals(4, game.getIntExtra("size", 0));
        assertEquals(repo().repoPuzzleCellInfoEntity.getData(9), game.getStringExtra("puzzleStruct"));
        assertEquals(9, InOutSetting.getInstance().getCurrentGameID(list));
        assertTrue(list.isFinishing());
        // Puzzle 12 is another 4x4 one, checked for no longer carrying the new state once a game
        // starts.
        assertEquals("new puzzles of the size are no longer new", GameStateManager.NOT_STARTED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(12));
    }

    @Test
    public void overQuotaBuysUnlessSizeThreeOrSubscribed() throws Exception {
        // With 50 played games, a 4x4 medium click only shows the buy dialog.
        InOutSetting.getInstance().setPlayedGamesCount(app(), 50);
        ActivityChoosePuzzle list = open(4);
        grid(list, 2).getChildAt(0).performClick();
        assertNull(started(list));
        assertEquals(list.getString(R.string.dialog_buy_new_puzzles_msg_title), title(ShadowDialog.getLatestDialog()));

        // The same count does not block size 3.
        ActivityChoosePuzzle three = open(3);
        grid(three, 0).getChildAt(0).performClick();
        assertEquals(ActivityPuzzleRun.class, started(three));

        // Days left alone, with no call to setAnnualSubscription, is enough for the list to draw
        // expert open and start it.
        InOutSetting.getInstance().setSubscriptionDaysLeft(app(), 5);
        ActivityChoosePuzzle subscribed = open(4);
        assertFalse("drawn open", shown(grid(subscribed, 4).getChildAt(0), R.id.ivLockedGame));
        grid(subscribed, 4).getChildAt(0).performClick();
        assertEquals(ActivityPuzzleRun.class, started(subscribed));
    }

    @Test
    public void solvedPuzzleIsHiddenWhenHideSolvedIsOnAndPausedWithHidePaused() throws Exception {
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 5);
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 6);
        // Flags are read as an array, changed by index and saved whole, so the other settings keep
        // their stored values.
        boolean[] flags = InOutSetting.getInstance().loadSettings(app());
        flags[InOutSetting.getInstance().HIDE_SOLVED_PUZZLES] = true;
        InOutSetting.getInstance().saveSettings(app(), flags);

        GridView easiest = grid(open(4), 0);
        // Solved puzzle 5 drops out, leaving 3 items, and paused puzzle 6 moves to the front.
        assertEquals(3, easiest.getChildCount());
        for (int i = 0; i < 3; i++) assertFalse(shown(easiest.getChildAt(i), R.id.choose_level_checkmark));
        assertTrue(shown(easiest.getChildAt(0), R.id.choose_level_pause));

        flags[InOutSetting.getInstance().HIDE_PAUSED_PUZZLES] = true;
        InOutSetting.getInstance().saveSettings(app(), flags);
        ActivityChoosePuzzle list = open(4);
        // With both flags on, easiest loses 5 and 6 and keeps 2, while easy, with no solved or
        // paused puzzle, keeps all 4.
        assertEquals(2, grid(list, 0).getChildCount());
        assertEquals(4, grid(list, 1).getChildCount());
    }

    @Test
    public void rateDialogAndPuzzlesLeftPopUpShowOnceWhenDue() throws Exception {
        // The dialog flag plus 45 played games make both the rate dialog and the puzzles-left
        // pop-up due on opening, in that order.
        DialogSettings.getInstance().setDialogState(app(), true);
        InOutSetting.getInstance().setPlayedGamesCount(app(), 45);
        ActivityChoosePuzzle list = open(4);
        Dialog rate = ShadowDialog.getShownDialogs().get(0);
        Dialog left = ShadowDialog.getShownDialogs().get(1);
        assertEquals(list.getString(R.string.dialog_enjoy_title), title(rate));
        assertEquals(list.getString(R.string.pop_up_dialog_title_5), title(left));
        left.findViewById(R.id.alertBtnOk).performClick();
        assertEquals(ActivityStore.class, started(list));
        // OK of the rate dialog starts an ACTION_VIEW intent rather than a screen of the app.
        rate.findViewById(R.id.alertBtnOk).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());

        // Reopening adds one dialog only, so neither due dialog shows a second time.
        int before = ShadowDialog.getShownDialogs().size();
        open(4);
        assertEquals("only the loading dialog", before + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRowReusedForAnotherPuzzleShowsOnlyThatPuzzlesIcons() throws Exception {
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 9);
        GridView easy = grid(open(4), 1);
        // Asks the adapter for position 1, puzzle 10, reusing the row view of solved puzzle 9; the
        // solved mark must be cleared.
        View reused = easy.getAdapter().getView(1, easy.getChildAt(0), easy);
        assertFalse("10 is not solved", shown(reused, R.id.choose_level_checkmark));
        // Reusing the fourth row's view must leave ivMainCPL without an image, since puzzle 10 is
        // not new.
        reused = easy.getAdapter().getView(1, easy.getChildAt(3), easy);
        assertNull("10 is not new", ((ImageView) reused.findViewById(R.id.ivMainCPL)).getDrawable());
    }
}
