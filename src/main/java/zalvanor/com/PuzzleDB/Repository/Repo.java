/*
 * Builds one database helper through DatabaseManager and hands that same helper to four repository
 * objects, one per table. Callers reach each table's queries through the public fields, so every
 * repository works on one shared connection helper.
 */
package zalvanor.com.PuzzleDB.Repository;

import android.content.Context;

import zalvanor.com.PuzzleDB.DBHelper;
import zalvanor.com.PuzzleDB.DatabaseManager;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoBestTimeEntity;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoPlayPuzzlesEntity;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellEntity;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellInfoEntity;

public class Repo
{
    public RepoPuzzleCellInfoEntity repoPuzzleCellInfoEntity;
    public RepoPuzzleCellEntity repoPuzzleCellEntity;
    public RepoBestTimeEntity repoBestTimeEntity;
    public RepoPlayPuzzlesEntity repoPlayPuzzlesEntity;
    public DBHelper db = null;

    public Repo(Context context) {
        // The helper is fetched first because each repository constructor below asks it for its
        // DAO right away.
        db = new DatabaseManager<DBHelper>().getHelper(context);
        repoPuzzleCellInfoEntity = new RepoPuzzleCellInfoEntity(db);
        repoPuzzleCellEntity = new RepoPuzzleCellEntity(db);
        repoBestTimeEntity = new RepoBestTimeEntity(db);
        repoPlayPuzzlesEntity = new RepoPlayPuzzlesEntity(db);
    }

}
