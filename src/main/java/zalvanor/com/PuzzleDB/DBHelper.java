package zalvanor.com.PuzzleDB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;

import zalvanor.com.PuzzleDB.Entity.BestTimeEntity;
import zalvanor.com.PuzzleDB.Entity.PlayPuzzlesEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellInfoEntity;

/**
 * ORMLite helper for kenken.db, the same file name DatabaseInitializer seeds, so the copied asset
 * is the file this helper opens.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "kenken.db";
    /**
     * This differs from the initializer's version 1, and onUpgrade here is empty, so raising it
     * changes no schema.
     */
    private static final int DB_VERSION = 2;
    private Context context;

    private Dao<PuzzleCellInfoEntity, String> puzzleCellInfoDAO = null;
    private Dao<PuzzleCellEntity, String> puzzleCellDAO = null;


    private Dao<BestTimeEntity, String> bestTimeDAO = null;
    private Dao<PlayPuzzlesEntity, String> playPuzzlesDAO = null;


    /**
     * SQLiteOpenHelper does not open the file until first use, so seeding after super() still runs
     * before any query.
     */
    public DBHelper(Context context) throws SQLException {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;

        // before we open the database we want to ensure that the
        // database is created and seeded with any data it needs.
        DatabaseInitializer initializer = new DatabaseInitializer(context);
        // The asset copy runs on each construction but only writes when no openable file exists.
        try {
            initializer.createDatabase();
            initializer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // createTableIfNotExists keeps this from failing on tables that may already exist in the
        // seeded file.
        try {
            TableUtils.createTableIfNotExists(connectionSource, PuzzleCellInfoEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PuzzleCellEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, BestTimeEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PlayPuzzlesEntity.class);
        } catch (java.sql.SQLException ignored) {

        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * returns the Database Access Object (DAO) for the PuzzleCellInfoEntity class. It will
     * create it or just give the cached value.
     */
    public Dao<PuzzleCellInfoEntity, String> getPuzzleCellInfoDAO() throws java.sql.SQLException {
        // Each DAO is created on first request and then reused for the life of this helper.
        if (puzzleCellInfoDAO == null) {
            puzzleCellInfoDAO = DaoManager.createDao(getConnectionSource(), PuzzleCellInfoEntity.class);
        }
        return puzzleCellInfoDAO;
    }

    public Dao<PuzzleCellEntity, String> getPuzzleCellDAO() throws java.sql.SQLException {
        if (puzzleCellDAO == null) {
            puzzleCellDAO = DaoManager.createDao(getConnectionSource(), PuzzleCellEntity.class);
        }
        return puzzleCellDAO;
    }

    public Dao<BestTimeEntity, String> getBestTimeDAO() throws java.sql.SQLException {
        if (bestTimeDAO == null) {
            bestTimeDAO = DaoManager.createDao(getConnectionSource(), BestTimeEntity.class);
        }
        return bestTimeDAO;
    }

    public Dao<PlayPuzzlesEntity, String> getPlayPuzzlesDAO() throws java.sql.SQLException {
        if (playPuzzlesDAO == null) {
            playPuzzlesDAO = DaoManager.createDao(getConnectionSource(), PlayPuzzlesEntity.class);
        }
        return playPuzzlesDAO;
    }

    /**
     * This is called when your application is upgraded and it has a higher version
     * number. Nothing is changed on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
