/*
 * ORMLite mapping of table puzzlecellinfoentity: one row per puzzle with its descriptive columns,
 * the puzzle data string and a play state. Fields map one-to-one to columns. The getters cover
 * what callers read back, while no, type_key, type_no and free_at can only be written through this
 * class.
 */
package zalvanor.com.PuzzleDB.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per puzzle, keyed by gameId: its size, level, operation letters, data string and state.
 */
@DatabaseTable(tableName = "puzzlecellinfoentity")
public class PuzzleCellInfoEntity {
    /**
     * Primary key chosen by the caller, not generated; storing a row with an existing gameId
     * addresses that row.
     */
    @DatabaseField(columnName = "gameId", id = true)
    private int gameId;
    @DatabaseField(columnName = "size")
    private int size;
    @DatabaseField(columnName = "level")
    private String level;
    @DatabaseField(columnName = "operations")
    private String operations;
    @DatabaseField(columnName = "no")
    private int no;
    @DatabaseField(columnName = "type_key")
    private int typeKey;
    @DatabaseField(columnName = "type_no")
    private int typeNo;
    @DatabaseField(columnName = "free_at")
    private String freeAt;
    /**
     * Kept as one string; this class does not parse it.
     */
    @DatabaseField(columnName = "data")
    private String data;
    /**
     * The tests set this through the repository with GameStateManager constants such as
     * FINISHED_GAME and STARTED_GAME.
     */
    @DatabaseField(columnName = "game_state")
    private int gameState;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public void setFreeAt(String freeAt) {
        this.freeAt = freeAt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }
}
