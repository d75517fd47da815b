/*
 * Lazily gets a DBHelper from ORMLite's OpenHelperManager on the first getHelper call, then
 * returns that cached instance and ignores later context arguments.
 */
package zalvanor.com.PuzzleDB;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class DatabaseManager<H extends OrmLiteSqliteOpenHelper> {
    private DBHelper helper;

    public DBHelper getHelper(Context context) {
        if (helper == null)
            helper = OpenHelperManager.getHelper(context, DBHelper.class);

        return helper;
    }
}
