/*
 * Runs one puzzle game inside its host activity. On creation it checks the grid size against the
 * launching intent and reads the game's state from the repository. It then builds a PuzzleView
 * whose adapter gets cell info from PuzzleConverter's parsed lists, plus the stored cells when a
 * saved entity exists, and fits the grid to the display width. The activity drives play through
 * numberClickListener, functionalityListener and setModePuzzleView, and each grid change is
 * recorded in a PuzzleSteps history that undo and redo read back. When checkCorrectAnswer accepts
 * the grid, the game is marked finished and the congratulations screen opens, while onPause
 * serializes the grid on screen and, for a game first opened as not started, reports it once.
 */
package zalvanor.com.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.KenKenApplication;
import zalvanor.com.PreferencesSettings.DialogSettings;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.PuzzleDB.SerializePuzzleState;
import zalvanor.com.PuzzleModel.ButtonClickModel;
import zalvanor.com.PuzzleModel.PuzzleCell;
import zalvanor.com.PuzzleModel.PuzzleCellInfo;
import zalvanor.com.PuzzleModel.PuzzleCellStepEntity;
import zalvanor.com.PuzzleModel.PuzzleSteps;
import zalvanor.com.PuzzleModel.PuzzleView;
import zalvanor.com.PuzzleModel.PuzzleViewAdapter;
import zalvanor.com.PuzzleModel.ZoomView;
import zalvanor.com.PuzzlesServer;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.puzzleConverter.PuzzleConverter;
import zalvanor.com.puzzleConverter.PuzzleParser;
import zalvanor.com.ui.activities.ActivityKenGratulations;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.MainActivity;
import zalvanor.com.ui.dialog.CustomResetDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here, so the activity's button callbacks and
 * PuzzleView's mode changes arrive in this one object and share its grid, model and history.
 */
public class FragmentPuzzleRunGame extends Fragment implements ActivityPuzzleRun.FragmentGameListener,
        PuzzleView.IPuzzleViewModeChangeListener {

    /**
     * Fragment components
     */

    private PuzzleSteps listener;
    /**
     * The same adapter object is later set on mPuzzleView, so the casts of
     * mPuzzleView.getAdapter() elsewhere reach this instance.
     */
    private PuzzleViewAdapter mPuzzleViewAdapter;
    private PuzzleView mPuzzleView;
    /**
     * The click model is given to the adapter at construction and also called directly for number
     * input, random reveals and clearing, so both paths act on the same model.
     */
    private ButtonClickModel mModel;
    /**
     * Holds the repositories for game state and stored cells, taken from the application in
     * onCreate.
     */
    private Repo puzzleManager;

    /**
     * Read in onCreateView before setGameState runs, so it keeps the state the game had when
     * opened; a FINISHED value here makes every input raise the reset prompt until a reset
     * re-reads it.
     */
    private int currentGameState;
    /**
     * One dialog field serves both the finished-game prompt and the reload button, and the shared
     * ok and cancel listeners dismiss whichever instance was shown last.
     */
    private CustomResetDialog dialogResetGame;
    private Activity mActivityContainer;


    /*
     * Value of game
     */

    private int ROW_COUNT;
    /**
     * Static, so the ID set in onCreate is visible to every instance and to other classes; all
     * repository calls here use it.
     */
    public static int currentGameID;
    /**
     * Pushed in by the activity through setCurrentGameTimer and written into the saved state by
     * getPuzzleStateObj.
     */
    private long currentGameTimer;
    /**
     * Counts RANDOM presses; it is restored from the stored entity, zeroed by reloadGrid, saved on
     * pause and passed to the congratulations screen.
     */
    private int randomReveals;

    /**
     * True only when the game was NOT_STARTED as the view was built, and cleared after the first
     * onPause, so the server report and the played-games count happen at most once per view
     * creation.
     */
    private boolean sendDataToServer;

    /*
     * Variables for getting game size display resolution
     */

    private int widthCustomDisplay;

    /*
     * Parsed labels for puzzle
     */
    private List<String> answers = new ArrayList<>();
    /**
     * These label lists are replaced in onCreateView by PuzzleConverter's lists; answers is
     * indexed by cell id, as both setRandomly and checkValidity read it.
     */
    private List<String> verticalClues = new ArrayList<>();
    private List<String> horizontalClues = new ArrayList<>();
    private List<String> signs = new ArrayList<>();
    private List<String> targets = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ROW_COUNT must already hold the size passed in by the activity through setRowCount, or
        // the size saved by a fragment the FragmentManager restores. If it differs from the
        // intent's "size" extra, the main screen is started and the process exits rather than
        // building a grid of the wrong size.
        if (savedInstanceState != null)
            this.ROW_COUNT = savedInstanceState.getInt("size");
        if (this.ROW_COUNT != mActivityContainer.getIntent().getExtras().getInt("size")) {
            startActivity(new Intent(mActivityContainer, MainActivity.class));
            System.exit(1);
        }

        // mActivityContainer is already set here because onAttach runs before onCreate in the
        // fragment lifecycle.
        puzzleManager = ((KenKenApplication) mActivityContainer.getApplication()).getPuzzleManager();
        // The game ID comes from the stored settings, not the intent, and every later load and
        // save keys on it.
        currentGameID = InOutSetting.getInstance().getCurrentGameID(mActivityContainer.getApplicationContext());
    }

    /**
     * Keeps the host activity, which every other method uses as its context, so it must be set
     * before onCreate reads it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivityContainer = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_puzzle_run_game, container, false);

        // Read before the state is changed below, so sendDataToServer and the finished-game prompt
        // see the state from before this opening.
        currentGameState = puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
        sendDataToServer = currentGameState == GameStateManager.NOT_STARTED_GAME;

        // A finished game keeps its FINISHED state, so showDialogWhenFinishedGame fires on the
        // first input.
        if (currentGameState != GameStateManager.FINISHED_GAME) {
            setGameState(GameStateManager.STARTED_GAME);
        }

        // The lists must be filled before createPuzzleView, which converts the clue, target and
        // sign lists into the cell info for the adapter.
        answers = PuzzleConverter.get("A");
        targets = PuzzleConverter.get("T");
        signs = PuzzleConverter.get("S");
        verticalClues = PuzzleConverter.get("V");
        horizontalClues = PuzzleConverter.get("H");


        createPuzzleView(v);

        return v;
    }

    /**
     * Builds the adapter, fits the width, attaches the adapter and observer, and then wraps the
     * grid in an animated ZoomView; the width is fitted before setCellWidth so cells get the final
     * size.
     */
    private void createPuzzleView (View v) {
        mPuzzleView = new PuzzleView(mActivityContainer, ROW_COUNT);

        WindowManager wm = (WindowManager) mActivityContainer.getSystemService(Context.WINDOW_SERVICE);

        LinearLayout grid = v.findViewById(R.id.puzzleField);
        mModel = new ButtonClickModel(mActivityContainer);
        this.listener = new PuzzleSteps();
        Animation animZoom = AnimationUtils.loadAnimation(mActivityContainer, R.anim.grid_startup_rotation);

        ZoomView animationView = new ZoomView(mActivityContainer);
        // The tick is zeroed first so that getStartedGameFromDB, called just below for a stored
        // game, can overwrite it with the saved time.
        ActivityPuzzleRun.mTimerTick = 0;

        // With a stored game the adapter also receives the restored cells, which carry their text
        // and notes.
        if (checkGameHasStored()){
            mPuzzleViewAdapter = new PuzzleViewAdapter(mActivityContainer, PuzzleConverter.convertToCellInfos(verticalClues,
                    horizontalClues, targets, signs, ROW_COUNT), mModel, getStartedGameFromDB());
        } else {
            mPuzzleViewAdapter = new PuzzleViewAdapter(mActivityContainer, PuzzleConverter.convertToCellInfos(verticalClues,
                    horizontalClues, targets, signs, ROW_COUNT), mModel);
        }

        // The grid width must divide evenly by ROW_COUNT and differ from the display width by an
        // even amount, so equal padding fills the gap; e.g. a width of 1080 with ROW_COUNT 7 drops
        // to 1078, the difference 2 is even, the loop ends, and the padding is 1 and the cell
        // width 154.
        widthCustomDisplay = wm.getDefaultDisplay().getWidth();
        countRowWidth();

        while (((widthCustomDisplay -  wm.getDefaultDisplay().getWidth() )  % 2) != 0) {
            widthCustomDisplay--;
            countRowWidth();
        }

        // Half the leftover goes on each side; because the loop above made the difference even,
        // the two halves add up to the whole gap.
        int padding = (wm.getDefaultDisplay().getWidth() - widthCustomDisplay) / 2;
        // Exact division, since countRowWidth left widthCustomDisplay a multiple of ROW_COUNT.
        mPuzzleViewAdapter.setCellWidth(widthCustomDisplay / ROW_COUNT);
        mPuzzleViewAdapter.setRowCount(ROW_COUNT);
        mPuzzleView.setAdapter(mPuzzleViewAdapter);

        mPuzzleView.setModeChangeListener(this);
        // Every adapter data change pushes the current cells and mode into the history, so changes
        // made through the adapter itself are also undoable.
        mPuzzleViewAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
            }
        });

        // The ZoomView wraps the grid so the startup animation and the side padding apply to the
        // whole grid.
        animationView.addView(mPuzzleView);

        grid.addView(animationView);
        animationView.setPadding(padding, 0, padding, 0);
        animationView.startAnimation(animZoom);
        Sound.soundWriting();
    }

    /*
     * Get requested game size for current display resolution
     */

    public void countRowWidth () {
        // Steps the width down one pixel at a time until it is a multiple of ROW_COUNT; from a
        // positive width that takes at most ROW_COUNT - 1 steps.
        while ((widthCustomDisplay % ROW_COUNT) != 0) {
            widthCustomDisplay--;
        }
    }

    /*
     * Function for display dialog when user opens Activity with Finished Game
     */

    private boolean showDialogWhenFinishedGame () {
        // Returns true only when it opens the prompt, and callers then drop the input; the
        // isShowing check keeps a second dialog from stacking on a visible one.
        if (currentGameState == GameStateManager.FINISHED_GAME && (dialogResetGame == null || !dialogResetGame.isShowing())) {
            dialogResetGame = new CustomResetDialog(mActivityContainer);
            dialogResetGame.setCancelable(false);
            dialogResetGame.setCustomTitle(R.string.dialog_on_finish_game_title);
            dialogResetGame.setCustomText(R.string.dialog_on_finish_game_text);
            dialogResetGame.setOkBtnListener(resetButtonClick);
            dialogResetGame.setCancelBtnListener(cancelButtonClick);
            dialogResetGame.show();
            return true;
        }
        return false;
    }

    /*
     * Function work after button RANDOM pressed
     * Set correct value at current cell.
     */

    private void setRandomly() {
        // The count rises before the full-grid check, so a press on a full grid is still counted.
        randomReveals ++;
        int indexCell;

        // When every cell is filled there is nothing to reveal, and the sampling loop below would
        // never find an empty cell, so only the win check runs.
        if (mPuzzleViewAdapter.getCount() == mPuzzleViewAdapter.getFilledItems().size()) {
            if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
                startKenGratulations();
            }
            return;
        }

        Random random = new Random();
        // Picks indexes at random until one is unfilled, relying on the check above that at least
        // one cell is empty.
        do {
            indexCell = random.nextInt(ROW_COUNT * ROW_COUNT);
        } while (((PuzzleCell)mPuzzleViewAdapter.getItem(indexCell)).isFilled());

        // The model is primed with the correct answer for the chosen index and the current mode
        // before that cell is clicked.
        mModel.setRandomly(mPuzzleView.getMode(), answers.get(indexCell), indexCell);
        mPuzzleViewAdapter.getCellById(indexCell).performClick();
        // The reveal is recorded so it can be undone like a typed number.
        listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());

        if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
            startKenGratulations();
        }
    }

    /*
     * Updates Adapter in Listener
     * Need for implementing UNDO/REDO functionality
     */

    private void refreshGridAdapter(Map.Entry<List<PuzzleCellStepEntity>, Integer> update) {
        // A null entry is ignored and leaves the grid as it is.
        if (update == null) return;
        // Restores the cell list of the history step, then passes its stored mode to
        // OnModeChanged, which updates only the note checkboxes.
        mPuzzleViewAdapter.setNewCellList(update.getKey());
        OnModeChanged(update.getValue());
    }

    /*
     * After finishing game restart these variable and listener
     */

    private void reloadGrid(){
        // Stops and zeroes the timer, clears the history and the grid, returns to game mode, and
        // then resumes; the final onButtonPressed records the empty grid as the first step of the
        // new history.
        randomReveals = 0;

        ActivityPuzzleRun.stopTimer();
        ActivityPuzzleRun.mTimerTick = 0;
        listener.onResetState();
        mPuzzleViewAdapter.refreshGrid();
        mPuzzleView.setMode(PuzzleView.GAME_MODE);
        ActivityPuzzleRun.resumeTimer();
        listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
    }


    /*
     * Function work when user press Eye Button (Show mistakes)
     * Checks correct cells and animates cells with wrong answer.
     */

    private void checkValidity() {
        // Each filled cell animates its color against the answer at its own id.
        for (PuzzleCell cell : mPuzzleView.getFilledItems()) {
            cell.animateCellColor(answers.get(cell.getId()));
        }
    }

    /**
     * Fragment Game Listener Section.
     * Calls by Parent Activity
     */

    @Override
    public void numberClickListener(String text) {

        // When the game is finished, the prompt is shown instead and the number is not applied.
        if (showDialogWhenFinishedGame()) return;

        Sound.soundClick();
        mPuzzleViewAdapter.setNoteEditMode(true);
        // With auto notes on, the number is first checked against every cell in the row and column
        // of each selected cell.
        if (InOutSetting.getInstance().getAutoNotes(this.mActivityContainer)) {
            List<PuzzleCell> all = mPuzzleViewAdapter.getAllSelected();
            // With no selection the method returns here, so the model never gets the number.
            if (all == null || all.size() == 0){
                return;
            }
            boolean flagForAnotherCall = false;
            for (PuzzleCell pc : all) {
                List<PuzzleCell> cells = new ArrayList<>();
                cells.addAll(mPuzzleViewAdapter.getRowColNumbers(pc.getId()));

                // Mode 2: green notes
                if (mPuzzleView.getMode() == PuzzleView.GREEN_NOTE_MODE) {
                    // If any cell in the same row or column already shows the number, those cells
                    // flash and no note is written; otherwise the number becomes a green note, and
                    // either way the flag later skips normal input.
                    boolean isSetted = false;
                    for (PuzzleCell p : cells) {
                        if (p.getText().equalsIgnoreCase(text) && !p.getText().isEmpty()){
                            p.animateCellColor();
                            flagForAnotherCall = true;
                            isSetted = true;
                        }
                    }
                    if (!isSetted) {
                        pc.setNoteText(text, mActivityContainer.getResources().getColor(R.color.small_text_green));
                        flagForAnotherCall = true;
                    }
                // Mode 1: normal input
                } else if (mPuzzleView.getMode() == PuzzleView.GAME_MODE) {
                    // In game mode, each row or column cell that has a note for this number gets
                    // setNoteText with the color of getInstanceOfNoteTextCoordinates; the text
                    // must parse as an integer, and the flag is reset so the number still reaches
                    // the model.
                    Sound.soundNumber();
                    for (PuzzleCell c : cells) {
                        if (c.getNoteTextCoordinates().keySet().contains(Integer.parseInt(text))){
                            c.setNoteText(text, c.getInstanceOfNoteTextCoordinates().mColor);
                            flagForAnotherCall = false;
                        }
                    }
                }
            }
            // Records the auto-note changes; the flag holds the value from the last selected cell,
            // and in red note mode it stays false, so input falls through to the model.
            listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
            if (flagForAnotherCall) return;
        }
        // Normal path: the model applies the number in the current mode, the step is recorded, and
        // then the win check runs.
        mModel.buttonClicked(mPuzzleView.getMode(), text);
        listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());

        if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
            startKenGratulations();
        }
    }

    @Override
    public void functionalityListener(int id) {

        // A finished game blocks every function button, including undo and reload, until the
        // prompt is answered.
        if (showDialogWhenFinishedGame()) return;

        switch (id){
            case R.id.addAllNumberNote:
                // Fills every cell with all numbers up to ROW_COUNT as notes through the model,
                // and then records the step.
                mModel.setAllNumberNote(mPuzzleView.getMode(), ROW_COUNT, mPuzzleViewAdapter);
                mPuzzleViewAdapter.setNoteEditMode(true);
                listener.onButtonPressed(
                        ((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode()
                );
                break;
            case R.id.removeAllNumberNote:
                // Performs the same calls as btnClearRGS below.
                mModel.deleteContent(mPuzzleView.getMode(), mPuzzleViewAdapter);
                mPuzzleViewAdapter.setNoteEditMode(true);
                listener.onButtonPressed(
                        ((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                break;
            case R.id.btnRandom:
                setRandomly();
                break;
            case R.id.btnRedoRGS:
                // Redo and undo return a history entry of cells and mode, and refreshGridAdapter
                // applies it.
                refreshGridAdapter(listener.onRedo());
                break;
            case R.id.btnUndoRGS:
                refreshGridAdapter(listener.onUndo());
                break;
            case R.id.btnPuzzleRunEye:
                checkValidity();
                break;
            case R.id.btnReloadRGS:
                // The same reset dialog as the finished-game prompt, but without its custom title
                // and text.
                dialogResetGame = new CustomResetDialog(mActivityContainer);
                dialogResetGame.setCancelable(false);
                dialogResetGame.setOkBtnListener(resetButtonClick);
                dialogResetGame.setCancelBtnListener(cancelButtonClick);
                dialogResetGame.show();
                break;
            case R.id.btnClearRGS:
                mModel.deleteContent(mPuzzleView.getMode(), mPuzzleViewAdapter);
                mPuzzleViewAdapter.setNoteEditMode(true);
                listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The size is saved here and read back in onCreate when the fragment is restored.
        outState.putInt("size", ROW_COUNT);
    }

    @Override
    public void setRowCount(int count) {
        // Must be called by the activity before onCreate, whose size check reads this value.
        this.ROW_COUNT = count;
    }

    @Override
    public void setModePuzzleView(int mode) {
        // The mode change is recorded as a history step, so undo also restores the mode.
        mPuzzleView.setMode(mode);
        listener.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
    }

    /**
     * Fragment Timer Listener
     * long value - counted time
     */

    @Override
    public void setCurrentGameTimer(long value) {
        currentGameTimer = value;
    }

    public long getCurrentGameTimer() {
        return currentGameTimer;
    }

    public int getModePuzzleView() {
        return mPuzzleView.getMode();
    }

    /**
     * Writes to the repository only when the state actually changes, so a repeat finish does not
     * rerun the dialog check; values other than STARTED and FINISHED are ignored.
     */
    private void setGameState(int gameState) {
        if (gameState == GameStateManager.STARTED_GAME) {
            if (puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID) != GameStateManager.STARTED_GAME)
                puzzleManager
                    .repoPuzzleCellInfoEntity
                    .setGameState(GameStateManager.STARTED_GAME, currentGameID);
        } else if (gameState == GameStateManager.FINISHED_GAME){
            if (puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID) != GameStateManager.FINISHED_GAME) {
                puzzleManager
                        .repoPuzzleCellInfoEntity
                        .setGameState(GameStateManager.FINISHED_GAME, currentGameID);
                checkForActivatingDialogSystem();
            }
        }
    }

    public void checkForActivatingDialogSystem() {
        // The dialog is armed when the finished count is a nonzero multiple of ENJOY_DIALOG_COUNT;
        // e.g. with a constant of 5, counts 5 and 10 arm it, and 0 and 7 do not.
        long finishedGamesCount = puzzleManager.repoPuzzleCellInfoEntity.getFinishedGamesCount();
        if (finishedGamesCount % DialogSettings.ENJOY_DIALOG_COUNT == 0 && finishedGamesCount != 0) {
            DialogSettings.getInstance().setDialogState(mActivityContainer.getApplicationContext(), DialogSettings.ACTIVATE_DIALOG);
        }
    }

    /*
     * Check if current game has stored game data
     */

    public boolean checkGameHasStored() {
        // A stored cell entity for the current ID means the game was saved before.
        return puzzleManager.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(currentGameID) != null;
    }

    /*
     * Return stored grid cell array by game ID
     * Return Specific Puzzle Cell State
     */

    public List<PuzzleCell> getStartedGameFromDB() {
        // The numbers string holds one character per cell, with a space for an empty cell; the
        // notes string is a JSON array parallel to it, where each object maps a note number to an
        // object holding mX, mY and mColor.
        PuzzleCellEntity puzzleState = puzzleManager.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(currentGameID);

        List<PuzzleCell> listCells =  new ArrayList<>();

        if (puzzleState != null) {
            // This width uses the full display width divided by ROW_COUNT; createPuzzleView later
            // sets the fitted width on the adapter through setCellWidth.
            int width = ((WindowManager) mActivityContainer
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth() / ROW_COUNT;

            String notes = puzzleState.getNotes();

            // Parse each cell and create.
            for (int i = 0; i < puzzleState.getNumbers().length(); i++) {
                PuzzleCell cellNew = new PuzzleCell(mActivityContainer.getApplicationContext(),
                        new PuzzleCellInfo(), width);

                String number = String.valueOf(puzzleState.getNumbers().charAt(i));

                if (number.equals(" ")) {
                    cellNew.setText("");
                } else {
                    cellNew.setText(number);
                }

                Map<Integer, PuzzleCell.NoteTextCoordinates> mapNote = new HashMap<>();

                try {
                    // The whole notes string is parsed again for every cell, and index i picks the
                    // notes of this cell.
                    JSONArray jsonArray = new JSONArray(notes);
                    JSONObject currentObj = jsonArray.getJSONObject(i);
                    int size = currentObj.length();

                    if (size > 0) {
                        Iterator<String> keysIter = currentObj.keys();
                        for (int j = 0; j < size; j ++) {
                            String key = keysIter.next();

                            if (!key.isEmpty()) {
                                JSONObject currentNoteObj = currentObj.getJSONObject(key);
                                PuzzleCell.NoteTextCoordinates noteTextCoordinates = cellNew.getInstanceOfNoteTextCoordinates();

                                noteTextCoordinates.mX = currentNoteObj.getInt("mX");
                                noteTextCoordinates.mY = currentNoteObj.getInt("mY");
                                noteTextCoordinates.mColor = currentNoteObj.getInt("mColor");

                                // A key that is not numeric throws here and lands in the catch
                                // below.
                                mapNote.put(Integer.valueOf(key), noteTextCoordinates);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // If parsing failed, the cell keeps the notes added before the failure, or none,
                // while its number stays set.
                cellNew.setNoteTextCoordinates(mapNote);
                listCells.add(cellNew);
            }

            // A finished game restarts the timer at zero and stops it; otherwise the timer resumes
            // from the stored time.
            if (puzzleState.getGameState() == GameStateManager.FINISHED_GAME) {
                ActivityPuzzleRun.mTimerTick = 0;
                ActivityPuzzleRun.stopTimer();
            } else {
                ActivityPuzzleRun.mTimerTick = puzzleState.getTime();
            }

            randomReveals = puzzleState.getRandomReveals();
        }
        return listCells;
    }

    /**
     * Saving current Game to SQL.
     */

    @Override
    public void onPause() {
        // Saves the grid on screen, which after an undo is not the newest step of the history.
        PuzzleSteps onScreen = new PuzzleSteps();
        // A separate PuzzleSteps holding only the current grid is used, so the undo history in
        // listener is not changed.
        onScreen.onButtonPressed(((PuzzleViewAdapter)mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());

        try {
            SerializePuzzleState serializable = getPuzzleStateObj(onScreen.getShownState());
            // The task is run and waited for, and its result, the entity already stored, is passed
            // to saveGameState together with the new state.
            PuzzleCellEntity exist = serializable.execute().get();
            PuzzleParser.getParser().saveGameState(mActivityContainer, serializable, exist);
        }  catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        super.onPause();

        // Runs only on the first pause of a game that was opened as not started.
        if (sendDataToServer) {
            KenKenApplication app = ((KenKenApplication) mActivityContainer.getApplication());
            if (app.isInternetConnection()) {
                // The server report is sent only when the application reports a connection.
                sendStartedGameIdToServer(currentGameID);
            }

            // Games of size 3 are not added to the played-games count.
            if (ROW_COUNT != 3) {
                int count = InOutSetting.getInstance().getPlayedGamesCount(mActivityContainer);
                InOutSetting.getInstance().setPlayedGamesCount(mActivityContainer, count + 1);
            }

            sendDataToServer = false;
        }
    }

    /**
     * On RESET game button press. Current Game Level remain the same
     */

    private View.OnClickListener resetButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The game is marked started, the checkboxes return to game mode, and currentGameState
            // is re-read so the finished prompt stops firing before the grid is cleared.
            setGameState(GameStateManager.STARTED_GAME);
            OnModeChanged(PuzzleView.GAME_MODE);
            currentGameState = puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
            reloadGrid();
            dialogResetGame.dismiss();
        }
    };

    /**
     * On hide dialog without taking action.
     */

    private View.OnClickListener cancelButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogResetGame.dismiss();
        }
    };

    /**
     * Setup SQL entity for saving.
     */

    public SerializePuzzleState getPuzzleStateObj(Map.Entry<List<PuzzleCellStepEntity>, Integer> serializable){
        // The state is read fresh from the repository rather than from the field, so a finish set
        // by startKenGratulations is what gets saved.
        int currentGameState = puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
        SerializePuzzleState obj = new SerializePuzzleState(serializable);
        obj.setGameID(currentGameID);
        obj.setTimer(getCurrentGameTimer());
        obj.setGameState(currentGameState);
        obj.setGameSize(this.ROW_COUNT);
        obj.setRandomReveals(randomReveals);
        obj.setGameLevel(puzzleManager.repoPuzzleCellInfoEntity.getLevel(currentGameID));

        return obj;
    }

    /*
     * Listener for changing button color when current mode was changed.
     * Mode 1: normal, 2: green notes, 3: red notes.
     */

    @Override
    public void OnModeChanged(int mode) {
        // Only the two note checkboxes change; PuzzleView's own mode is not touched, and any other
        // mode value leaves them as they are.
        if (mode == PuzzleView.GAME_MODE) {
            ((CheckBox) mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(false);
            ((CheckBox) mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(false);
        } else if (mode == PuzzleView.RED_NOTE_MODE) {
            ((CheckBox) mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(false);
            ((CheckBox) mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(true);
        } else if (mode == PuzzleView.GREEN_NOTE_MODE){
            ((CheckBox) mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(true);
            ((CheckBox) mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(false);
        }
    }

    /**
     * Start Activity with KenGratulation Dialog.
     */

    private void startKenGratulations(){
        // The game is marked finished before the activity finishes, so the save in onPause stores
        // the finished state.
        setGameState(GameStateManager.FINISHED_GAME);
        Intent intent = new Intent(mActivityContainer, ActivityKenGratulations.class);

        // The congratulations screen gets the elapsed ticks, game ID, size and reveal count
        // through the intent.
        intent.putExtra("winTime", ActivityPuzzleRun.mTimerTick);
        intent.putExtra("idPuzzle", currentGameID);
        intent.putExtra("size", ROW_COUNT);
        intent.putExtra("randomReveals", randomReveals);
        startActivity(intent);
        // A zero transition swaps screens without animation before this activity finishes.
        mActivityContainer.overridePendingTransition(0, 0);
        mActivityContainer.finish();
        Sound.soundWin();
    }

    /*
     * Send started game ID to Server in New Thread
     */

    private void sendStartedGameIdToServer(int gameID) {
        // The server object gets a one-element ID array and does its work on the thread it starts.
        PuzzlesServer server = new PuzzlesServer(KenKenApplication.getServerHandler(), mActivityContainer, new int[] {gameID});
        server.startThread();
    }
}
