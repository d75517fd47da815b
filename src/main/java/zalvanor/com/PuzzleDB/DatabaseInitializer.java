package zalvanor.com.PuzzleDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Seeds kenken.db by copying the bundled asset of the same name into the app's database directory
 * when no openable file is there.
 */
public class DatabaseInitializer extends SQLiteOpenHelper {
    private static String DB_NAME = "kenken.db";
    private final Context context;
    /**
     * This path must match where the helper opens the database; if it does not, checkDatabase
     * never finds the file and the asset is copied again each time.
     */
    private static String DB_PATH = "/data/data/zalvanor.com/databases/";

    public DatabaseInitializer(Context context) {
        // 1 database version
        super(context, DB_NAME, null, 1);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the database is copied from assets instead
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrades are ignored
    }

    public void createDatabase() throws IOException {
        // see if the database exists
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // create the database directory
            getReadableDatabase();
            close();
            try {
                // copy the database from assets
                copyDatabase();
            } catch (IOException e) {
                // Copy failures surface as Error, not IOException, so callers catching IOException
                // do not see them.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDatabase() {
        // does the database exist yet?
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Any file that will not open read-only, including a corrupt one, counts as missing
            // and is replaced.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // return true if it exists, false if it doesn't
        return checkDB != null;
    }

    private void copyDatabase() throws IOException {
        // copy database from assets folder to the newly created file
        String outFileName = DB_PATH + DB_NAME;
        try (InputStream myInput = context.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            // transfer the bytes
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }
}
