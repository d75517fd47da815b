/*
 * Maps one saved puzzle to a row of the puzzlecellentity table through ORMLite, keyed by game id,
 * and also serves as a Gson model. The string constants name the table columns, and four of them
 * double as JSON keys for gameId, gameState, gameMode and numbers, so changing one alters both the
 * schema and the JSON. The note-text coordinates travel only through Gson. The accessors plainly
 * read and write the fields.
 */
package zalvanor.com.PuzzleDB.Entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.Map;

import zalvanor.com.PuzzleModel.PuzzleCell;

@DatabaseTable(tableName = "puzzlecellentity")
public class PuzzleCellEntity {
    /**
     * Each constant is passed as a columnName below, so changing a value makes ORMLite map that
     * field to a differently named column.
     */
    public static final String GAME_ID = "game_id";
    public static final String GAME_STATE = "game_state";
    public static final String TIME = "time";
    public static final String GAME_MODE = "game_mode";
    public static final String NUMBERS = "numbers";
    public static final String NOTES = "notes";
    public static final String SMALL_TEXT_COLOR = "small_text_color";
    public static final String IS_SELECTED = "is_selected";
    public static final String CELL_COLOR = "cell_color";
    public static final String RANDOM_REVEALS = "random_reveals";
    public static final String LEVEL_SIZE = "level_size";
    /**
     * The column is named synchronized while its field is synchronizedState, so raw queries must
     * use the column name.
     */
    public static final String SYNCHRONIZED = "synchronized";

    /**
     * This is the primary key, so there is one row per game id; inserting a second row with the
     * same id fails, and an update is needed instead.
     */
    @DatabaseField(canBeNull = false, columnName = GAME_ID, id = true)
    @SerializedName(GAME_ID)
    private int gameId;
    /**
     * canBeNull cannot give null for this or any other primitive field here; an unset int is saved
     * as 0.
     */
    @DatabaseField(canBeNull = true, columnName = GAME_STATE)
    @SerializedName(GAME_STATE)
    private int gameState;
    @DatabaseField(canBeNull = true, columnName = GAME_MODE)
    @SerializedName(GAME_MODE)
    private int gameMode;
    /**
     * SerializePuzzleState builds this with one cell text per cell and a space for each empty
     * cell: cells 3, empty and 1 give "3 1".
     */
    @DatabaseField(canBeNull = true, columnName = NUMBERS)
    @SerializedName(NUMBERS)
    private String numbers;
    /**
     * This field has no DatabaseField, so it is never stored, and entities loaded through the DAO
     * have it null.
     */
    @SerializedName("note_txt_coordinates")
    private List<Map<Integer, PuzzleCell.NoteTextCoordinates>> mNoteTextCoordinates;
    /**
     * Holds a JSON array from Gson with one notes element per cell, in the same order as numbers.
     */
    @DatabaseField(canBeNull = true, columnName = NOTES)
    private String notes;
    @DatabaseField(canBeNull = true, columnName = TIME)
    private long time;
    /**
     * SerializePuzzleState sets none of this, isSelected, cellColor or synchronizedState, so
     * entities it builds keep null, false and 0.
     */
    @DatabaseField(canBeNull = true, columnName = SMALL_TEXT_COLOR)
    private String smallTextColor;
    @DatabaseField(canBeNull = true, columnName = IS_SELECTED)
    private boolean isSelected;
    @DatabaseField(canBeNull = true, columnName = CELL_COLOR)
    private int cellColor;
    @DatabaseField(canBeNull = true, columnName = RANDOM_REVEALS)
    private int randomReveals;
    @DatabaseField(canBeNull = true, columnName = LEVEL_SIZE)
    private int levelSize;
    @DatabaseField(canBeNull = true, columnName = SYNCHRONIZED)
    private int synchronizedState;


    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    /**
     * Returns the list itself, not a copy, so edits by the caller change this entity.
     */
    public List<Map<Integer, PuzzleCell.NoteTextCoordinates>> getNoteTextCoordinates() {
        return mNoteTextCoordinates;
    }

    public void setNoteTextCoordinates(List<Map<Integer, PuzzleCell.NoteTextCoordinates>> noteTextCoordinates) {
        this.mNoteTextCoordinates = noteTextCoordinates;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSmallTextColor() {
        return smallTextColor;
    }

    public void setSmallTextColor(String smallTextColor) {
        this.smallTextColor = smallTextColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCellColor() {
        return cellColor;
    }

    public void setCellColor(int cellColor) {
        this.cellColor = cellColor;
    }

    public int getRandomReveals() {
        return randomReveals;
    }

    public void setRandomReveals(int randomReveals) {
        this.randomReveals = randomReveals;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public void setLevelSize(int levelSize) {
        this.levelSize = levelSize;
    }

    public int getSynchronizedState() {
        return synchronizedState;
    }

    public void setSynchronizedState(int synchronizedState) {
        this.synchronizedState = synchronizedState;
    }
}
