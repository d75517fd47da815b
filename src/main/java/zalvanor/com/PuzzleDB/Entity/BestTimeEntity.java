/*
 * ORMLite row of table besttimeentity holding a best time for one size and level; callers set all
 * three values, and only the time can be read back.
 */
package zalvanor.com.PuzzleDB.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The personal best time of one size and level.
 */
@DatabaseTable(tableName = "besttimeentity")
public class BestTimeEntity {
    /**
     * Generated by the database on insert, so no setter is needed.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "size")
    private int size;
    @DatabaseField(columnName = "level")
    private String level;
    @DatabaseField(columnName = "time")
    private long time;

    public void setSize(int size) {
        this.size = size;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
