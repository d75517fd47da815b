/*
 * Wraps the ORMLite DAO for play-puzzle rows. It can read the size of every row into a list, or
 * delete all rows one at a time.
 */
package zalvanor.com.PuzzleDB.RepositoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import zalvanor.com.PuzzleDB.DBHelper;
import zalvanor.com.PuzzleDB.Entity.PlayPuzzlesEntity;

public class RepoPlayPuzzlesEntity 
{

	private Dao<PlayPuzzlesEntity, String> playPuzzlesDAO;
	
	public RepoPlayPuzzlesEntity(DBHelper db)
	{
		try 
		{ 
			this.playPuzzlesDAO = db.getPlayPuzzlesDAO(); 
		} 
		catch (SQLException e) 
		{ 
			e.printStackTrace(); 
		}
	}
	
	public Dao<PlayPuzzlesEntity, String> getPlayPuzzlesDAO()
	{
		return playPuzzlesDAO;
	}
	
	public ArrayList<Integer> getPlayPuzzles()
	{
		ArrayList<Integer> levels = new ArrayList<Integer>();
	       
	    try 
	    {
	    	 // All rows are read with no filter, so the list keeps their order and any duplicates;
	    	 // a failed query returns the list built so far.
	    	 List<PlayPuzzlesEntity> playPuzzlesList = playPuzzlesDAO.queryBuilder().query();
	    	 for(PlayPuzzlesEntity el : playPuzzlesList)
	  	     {
				 levels.add(el.getSize());
	  	     } 
	    } 
	    catch (SQLException e) 
	    {    	
	    
	    }
	    
	    return levels;
	}
	
	/**
	 * Unlike the read method, a SQLException here goes to the caller, and rows deleted before the
	 * failure stay deleted.
	 */
	public void clearPlayPuzzlesDao() throws SQLException
	{
		// Rows are loaded first and deleted one by one, so each delete costs one statement.
		List<PlayPuzzlesEntity> playPuzzlesList = playPuzzlesDAO.queryBuilder().query();
  	    for(PlayPuzzlesEntity el : playPuzzlesList)
  	    {
			playPuzzlesDAO.delete(el); 
  	    } 
	}
}
