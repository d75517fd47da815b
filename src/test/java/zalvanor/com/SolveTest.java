/*
 * Plays seeded 3x3 puzzles through ActivityPuzzleRun by tapping cells and number buttons, then
 * checks the grid, the notes, the undo history, the saved game state and the screens that follow.
 * open stores the game id and builds the launch intent from the repository, and run starts the
 * activity and waits. grid, cell and shown reach into the PuzzleView adapter to read cells row by
 * row, index 0 to 8. tap sends real touch events where gesture handling matters. continueFromMenu
 * reopens a saved game through MainActivity, so tests destroy the first puzzle controller before
 * calling it.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleModel.PuzzleCell;
import zalvanor.com.PuzzleModel.PuzzleView;
import zalvanor.com.PuzzleModel.PuzzleViewAdapter;
import zalvanor.com.ui.activities.ActivityKenGratulations;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SolveTest extends AppTest {

    /**
     * Index digit - 1 picks the button for digits 1 to 3, the only digits a 3x3 grid uses. enter
     * with any other digit would index out of range.
     */
    private static final int[] DIGITS = {R.id.btn1RGS, R.id.btn2RGS, R.id.btn3RGS};

    /** Opens a seeded 3x3 puzzle as the choose-puzzle screen does. */
    private static ActivityController<ActivityPuzzleRun> open(int id) {
        // The game id is in settings before the activity starts, as when the puzzle is picked from
        // the list.
        InOutSetting.getInstance().setCurrentGameID(app(), id);
        // The puzzle structure comes from the seeded repository row for this id, and the size is
        // fixed at 3.
        Intent intent = new Intent(app(), ActivityPuzzleRun.class)
                .putExtra("size", 3).putExtra("puzzleStruct", repo().repoPuzzleCellInfoEntity.getData(id));
        return run(intent);
    }

    private static ActivityController<ActivityPuzzleRun> run(Intent intent) {
        ActivityController<ActivityPuzzleRun> controller = Robolectric.buildActivity(ActivityPuzzleRun.class, intent).setup();
        // Every caller starts from the screen after this wait. The rotation test repeats it after
        // recreate.
        idle(1500);
        return controller;
    }

    /**
     * Depth-first search of the view tree. It returns the first PuzzleView found, or null if the
     * subtree has none. For a view that is not a ViewGroup the loop condition fails at once, so
     * leaves end the search there.
     */
    private static PuzzleView grid(View view) {
        if (view instanceof PuzzleView) return (PuzzleView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PuzzleView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static PuzzleCell cell(ActivityPuzzleRun activity, int index) {
        // Cells come from the grid's adapter by index, row-major: index 4 is the middle cell, and
        // index 5 is row 1, column 2.
        return ((PuzzleViewAdapter) grid(activity.findViewById(R.id.puzzleField)).getAdapter()).getCellById(index);
    }

    /** Taps the cell, then the number button. */
    private static void enter(ActivityPuzzleRun activity, int index, int digit) {
        // The cell must be selected first, because the number button writes into the selected
        // cell.
        cell(activity, index).performClick();
        activity.findViewById(DIGITS[digit - 1]).performClick();
    }

    /** The grid as one string, "." for an empty cell. */
    private static String shown(ActivityPuzzleRun activity) {
        StringBuilder text = new StringBuilder();
        // A filled cell adds its text and an empty one a dot. For example, 3 in cell 0 and 2 in
        // cell 4 give "3...2....".
        for (int i = 0; i < 9; i++) text.append(cell(activity, i).isFilled() ? cell(activity, i).getText() : ".");
        return text.toString();
    }

    /** Opens the saved game from the menu's Continue, as after the next start. */
    private static ActivityPuzzleRun continueFromMenu() throws Exception {
        // The static flag is set before MainActivity is built, so it comes up as on a later start.
        // settle(500) lets the menu attach before its Continue button is looked up.
        KenKenApplication.isStartupAnimationShowed = true;
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        menu.findViewById(R.id.btnContinueMF).performClick();
        // Continue must start the puzzle screen, and that intent is launched through run like any
        // other start.
        return run(shadowOf(menu).getNextStartedActivity()).get();
    }

    /** A finger down and up on the screen at the middle of the view. */
    private static void tap(ActivityPuzzleRun activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates, so the touch lands on it when dispatched
        // from the decor view.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        // Unlike performClick, which calls the click listener directly, these events pass through
        // the real touch dispatch and any gesture detector. Both share down time t and are 30 ms
        // apart, forming one gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void fullAnswerOpensResultScreenAndMarksPuzzleFinished() {
        ActivityPuzzleRun activity = open(1).get();
        // One complete answer for puzzle 1, row by row: 312, 123, 231.
        String answer = "312123231";
        for (int i = 0; i < 9; i++) enter(activity, i, answer.charAt(i) - '0');

        // The last digit must start the result screen with the puzzle id and size, finish this
        // screen and store FINISHED_GAME.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityKenGratulations.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("idPuzzle", -1));
        assertEquals(3, result.getIntExtra("size", 0));
        assertTrue(activity.isFinishing());
        assertEquals(GameStateManager.FINISHED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(1));
    }

    @Test
    public void wrongDigitIsNoWinAndEyeMarksItsCell() {
        ActivityPuzzleRun activity = open(2).get();
        String answer = "312231123";
        // Cell 0 gets 1 instead of 3 and the other eight cells get the right digits, so the grid
        // is full but wrong.
        enter(activity, 0, 1);
        for (int i = 1; i < 9; i++) enter(activity, i, answer.charAt(i) - '0');
        assertNull("no result screen", shadowOf(activity).getNextStartedActivity());
        assertEquals(GameStateManager.STARTED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(2));
        // Waits past any colour change caused by entering digits, so the red seen below can only
        // come from the eye button.
        idle(1500);
        assertFalse(reddish(cell(activity, 0).getCellColor()));

        activity.findViewById(R.id.btnPuzzleRunEye).performClick();
        idle(250);
        assertTrue("the wrong cell flashes red", reddish(cell(activity, 0).getCellColor()));
        assertFalse("a right cell flashes green", reddish(cell(activity, 1).getCellColor()));
    }

    private static boolean reddish(int color) {
        // A green flash has green above red, so it fails this check while a red one passes.
        return Color.red(color) > Color.green(color);
    }

    @Test
    public void addAllWithAutoNotesGivesTheDigitsFreeInRowAndColumn() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        enter(activity, 4, 2);
        // Green note mode shows the note panel and lets more than one cell be selected.
        activity.findViewById(R.id.btnGreenNoteRGS).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panelNote).getVisibility());
        cell(activity, 1).performClick();
        cell(activity, 5).performClick();

        activity.findViewById(R.id.addAllNumberNote).performClick();
        // Auto notes keep the digits missing from both row and column. Cell 1 (row 0, column 1)
        // sees 3 in its row and 2 in its column, leaving only 1. Cell 5 (row 1, column 2) sees
        // only the 2, leaving 1 and 3.
        assertEquals(new HashSet<>(Arrays.asList(1)), cell(activity, 1).getNoteTextCoordinates().keySet());
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), cell(activity, 5).getNoteTextCoordinates().keySet());
        assertTrue("an unselected cell gets none", cell(activity, 2).getNoteTextCoordinates().isEmpty());
    }

    @Test
    public void undoAndRedoStepThroughEntries() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        enter(activity, 4, 2);
        View undo = activity.findViewById(R.id.btnUndoRGS), redo = activity.findViewById(R.id.btnRedoRGS);

        // Each enter records two steps, the cell selection and then the digit. Undo 1 removes the
        // 2. Undo 2 removes the selection of cell 4, so cell 0 is selected again. Undo 3 removes
        // the 3, and undo 4 removes the first selection, which changes no digit. Redos replay
        // these in the same pairs, and the fifth redo finds nothing left.
        undo.performClick();
        assertEquals("3........", shown(activity));
        undo.performClick();
        assertTrue("the step before an entry keeps its selection", cell(activity, 0).getIsSelected());
        undo.performClick();
        assertEquals(".........", shown(activity));
        undo.performClick();
        assertEquals("nothing older", ".........", shown(activity));
        redo.performClick();
        redo.performClick();
        assertEquals("3........", shown(activity));
        redo.performClick();
        redo.performClick();
        redo.performClick();
        assertEquals("3...2....", shown(activity));
    }

    @Test
    public void aRepeatedKeyIsNoSecondUndoStep() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        // Pressing the digit the selected cell already holds must add no step of its own, so one
        // undo removes the only digit entry.
        activity.findViewById(R.id.btn3RGS).performClick();
        activity.findViewById(R.id.btnUndoRGS).performClick();
        assertEquals(".........", shown(activity));
    }

    @Test
    public void undoAfterClearBringsBackTheClearedDigit() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        enter(activity, 1, 1);
        // Clear acts on the selected cell, cell 1 after the second enter. Undo brings its 1 back,
        // and redo clears it again.
        activity.findViewById(R.id.btnClearRGS).performClick();
        assertEquals("3........", shown(activity));
        activity.findViewById(R.id.btnUndoRGS).performClick();
        assertEquals("31.......", shown(activity));
        activity.findViewById(R.id.btnRedoRGS).performClick();
        assertEquals("3........", shown(activity));
    }

    @Test
    public void revealFillsOneEmptyCellWithItsAnswer() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        // Reached through touch dispatch rather than performClick.
        tap(activity, activity.findViewById(R.id.btnRandom));
        String grid = shown(activity), answer = "312123231";
        int filled = 0;
        for (int i = 0; i < 9; i++) {
            if (grid.charAt(i) != '.') {
                filled++;
                assertEquals(answer.charAt(i), grid.charAt(i));
            }
        }
        // With cell 0 holding 3, one reveal must leave exactly two filled cells, each matching the
        // answer at its index.
        assertEquals(2, filled);

        activity.findViewById(R.id.btnGreenNoteRGS).performClick();
        // With green notes on, the same tap must leave the grid string unchanged.
        tap(activity, activity.findViewById(R.id.btnRandom));
        assertEquals("reveal takes no tap while a note mode is on", grid, shown(activity));
    }

    @Test
    public void quickTapsAfterADoubleTapKeepTheGridWorking() {
        ActivityPuzzleRun activity = open(1).get();
        // Two taps on cell 0 in quick succession form a double tap. The later single taps must
        // still move the selection, ending on cell 4.
        tap(activity, cell(activity, 0));
        tap(activity, cell(activity, 0));
        tap(activity, cell(activity, 1));
        idle(500);
        assertEquals("a double tap turns green notes on", PuzzleView.GREEN_NOTE_MODE, grid(activity.findViewById(R.id.puzzleField)).getMode());
        for (int i = 2; i < 5; i++) tap(activity, cell(activity, i));
        assertTrue(cell(activity, 4).getIsSelected());
    }

    @Test
    public void resetAsksItsQuestionAndOkClearsTheGrid() {
        ActivityPuzzleRun activity = open(1).get();
        enter(activity, 0, 3);
        activity.findViewById(R.id.btnReloadRGS).performClick();
        // The dialog's own title and message views are read by id. OK must close it and empty the
        // grid.
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_reset_game_title),
                ((TextView) reset.findViewById(R.id.alertDialogTitle)).getText().toString());
        assertEquals(activity.getString(R.string.dialog_reset_game_text),
                ((TextView) reset.findViewById(R.id.alertDialogMessage)).getText().toString());
        reset.findViewById(R.id.alertBtnOk).performClick();
        assertFalse(reset.isShowing());
        assertEquals(".........", shown(activity));
    }

    @Test
    public void continueShowsTheGridOnScreenAfterAnUndo() throws Exception {
        ActivityController<ActivityPuzzleRun> game = open(3);
        ActivityPuzzleRun activity = game.get();
        enter(activity, 0, 1);
        enter(activity, 1, 2);
        // Undo removes the 2, so the grid to come back must be the one after the undo, not the one
        // after the last entry.
        activity.findViewById(R.id.btnUndoRGS).performClick();
        assertEquals("1........", shown(activity));
        // The puzzle screen goes through pause, stop and destroy, as when leaving it, before the
        // menu reopens the game.
        game.pause().stop().destroy();

        assertEquals("1........", shown(continueFromMenu()));
    }

    @Test
    public void pausedGameComesBackFromContinueWithNumbersNotesAndTime() throws Exception {
        ActivityController<ActivityPuzzleRun> game = open(3);
        ActivityPuzzleRun activity = game.get();
        enter(activity, 0, 1);
        activity.findViewById(R.id.btnGreenNoteRGS).performClick();
        cell(activity, 4).performClick();
        // In green note mode the 3 button adds a note 3 to cell 4 instead of a digit.
        activity.findViewById(R.id.btn3RGS).performClick();
        idle(2500);
        game.pause().stop().destroy();
        // After 2500 ms the stored time must be at least 2000, so it is kept in milliseconds.
        long saved = repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(3).getTime();
        assertTrue(saved >= 2000);

        ActivityPuzzleRun again = continueFromMenu();

        assertEquals("1........", shown(again));
        assertEquals(new HashSet<>(Arrays.asList(3)), cell(again, 4).getNoteTextCoordinates().keySet());
        // mTimerTick is static and carries the resumed count. It must not fall below the saved
        // time, and the timer text must equal getCurrentTime of that same count.
        assertTrue(ActivityPuzzleRun.mTimerTick >= saved);
        assertEquals(ActivityPuzzleRun.getCurrentTime(ActivityPuzzleRun.mTimerTick), ((TextView) again.findViewById(R.id.tvTimer)).getText().toString());
    }

    @Test
    public void afterRotationTheButtonsReachTheGameShown() {
        // recreate rebuilds the activity as a rotation does. The number buttons of the new
        // instance must write into the grid it shows.
        ActivityPuzzleRun activity = open(1).recreate().get();
        idle(1500);
        enter(activity, 0, 3);
        assertEquals("3........", shown(activity));
    }
}
