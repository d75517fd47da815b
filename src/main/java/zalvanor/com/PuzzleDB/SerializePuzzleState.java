package zalvanor.com.PuzzleDB;

import android.os.AsyncTask;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleModel.PuzzleCellStepEntity;

/**
 * Builds a PuzzleCellEntity snapshot off the UI thread from the cell steps (key) and game mode
 * (value). Set the other fields through the setters before execute, or they stay 0 or null.
 */
public class SerializePuzzleState extends AsyncTask<Void, Void, PuzzleCellEntity> {
    private Map.Entry<List<PuzzleCellStepEntity>, Integer> mPuzzleCellsStates;

    private int gameID;
    private long timer;
    private int gameState;
    private int gameSize;
    private int randomReveals;
    private String gameLevel;


    public SerializePuzzleState(Map.Entry<List<PuzzleCellStepEntity>, Integer> puzzleCellsStates) {
        mPuzzleCellsStates = puzzleCellsStates;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This will normally run on a background thread. But to better
     * support testing frameworks, it is recommended that this also tolerates
     * direct execution on the foreground thread, as part of the {@link #execute} call.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param voids The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected PuzzleCellEntity doInBackground(Void... voids) {
        PuzzleCellEntity puzzleCellEntity = new PuzzleCellEntity();
        // List order defines cell positions in both the numbers string and the notes array.
        List<PuzzleCellStepEntity> list = mPuzzleCellsStates.getKey();
        StringBuilder numbers = new StringBuilder();
        List<Object> notes = new ArrayList<>();
        for (PuzzleCellStepEntity entry : list) {
            String num = entry.getText();
            // Each empty cell becomes one space, so "3", "", "1" give "3 1". The string lines up
            // with cells only while each text is a single character.
            if (num.isEmpty()) {
                numbers.append(" ");
            } else {
                numbers.append(entry.getText());
            }
            // A note entry is added for every cell, even an empty one, so JSON array index equals
            // cell index.
            notes.add(entry.getNotes());
        }
        // With complex map key serialization, maps whose keys are not strings or primitives become
        // arrays of [key, value] pairs instead of using each key's toString().
        String notesJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(notes);
        puzzleCellEntity.setNumbers(numbers.toString());
        puzzleCellEntity.setNotes(notesJson);
        puzzleCellEntity.setGameMode(mPuzzleCellsStates.getValue());
        puzzleCellEntity.setGameState(gameState);
        puzzleCellEntity.setGameId(gameID);
        puzzleCellEntity.setTime(timer);
        puzzleCellEntity.setRandomReveals(randomReveals);
        puzzleCellEntity.setLevelSize(gameSize);
        return puzzleCellEntity;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameSize() {
        return gameSize;
    }

    public void setGameSize(int gameSize) {
        this.gameSize = gameSize;
    }

    public int getRandomReveals() {
        return randomReveals;
    }

    public void setRandomReveals(int randomReveals) {
        this.randomReveals = randomReveals;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }
}
