/*
 * ORMLite row of table playpuzzlesentity with a size and a time, keyed by an id the caller
 * chooses.
 */
package zalvanor.com.PuzzleDB.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A count of played puzzles kept while offline, until it can be sent.
 */
@DatabaseTable(tableName = "playpuzzlesentity")
public class PlayPuzzlesEntity {
    /**
     * Not generated: setId must be called before storing, and a repeated id names the same row.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "size")
    private int size;
    @DatabaseField(columnName = "time")
    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
