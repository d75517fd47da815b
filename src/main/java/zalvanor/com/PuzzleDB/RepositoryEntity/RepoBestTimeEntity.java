/*
 * Wraps the ORMLite DAO for best-time rows and looks up the stored record for one puzzle size and
 * level.
 */
package zalvanor.com.PuzzleDB.RepositoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import zalvanor.com.PuzzleDB.DBHelper;
import zalvanor.com.PuzzleDB.Entity.BestTimeEntity;

public class RepoBestTimeEntity 
{
	
	private Dao<BestTimeEntity, String> bestTimeDAO;
	
	public RepoBestTimeEntity(DBHelper db)
	{
		try 
		{ 
			this.bestTimeDAO = db.getBestTimeDAO(); 
		} 
		catch (SQLException e) 
		{ 
			e.printStackTrace(); 
		}
	}
	
	public Dao<BestTimeEntity, String> getBestTimeDAO()
	{
		return bestTimeDAO;
	}
	
	public BestTimeEntity getBestTime(int size, String level)
	{
    	BestTimeEntity result = null;
    	try 
        { 
        	// When several rows match, only the first one returned is used; when none match or the
        	// query throws, the method returns null and the error is dropped.
        	result = bestTimeDAO.queryBuilder().where().eq("size", size).and().eq("level", level).queryForFirst();
        } 
        catch (SQLException e) 
        { 
        	
        }
    	
    	return result;
	}
	
}
