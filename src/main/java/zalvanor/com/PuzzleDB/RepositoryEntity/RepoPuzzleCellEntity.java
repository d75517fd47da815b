/*
 * Runs queries and updates on puzzle-cell rows, mostly around a synchronized flag (0 or 1) and the
 * started or finished game state from GameStateManager. The readers return counts, or arrays of
 * [gameId, time] pairs for rows whose flag is 0. The setters select matching rows, set the flag to
 * 1 and write each row back. Most methods catch SQLException themselves and return 0, null, or a
 * partly filled result rather than throwing.
 */
package zalvanor.com.PuzzleDB.RepositoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PuzzleDB.DBHelper;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;

public class RepoPuzzleCellEntity 
{
	private Dao<PuzzleCellEntity, String> puzzleCellDAO;

	public RepoPuzzleCellEntity(DBHelper db)
	{
		try 
		{
			this.puzzleCellDAO = db.getPuzzleCellDAO(); 
		} 
		catch (SQLException e) 
		{ 
			e.printStackTrace(); 
		}
	}
	
	public Dao<PuzzleCellEntity, String> getPuzzleCellDAO()
	{
		return puzzleCellDAO;
	}
	
	public PuzzleCellEntity getPuzzleStateEntityByGameID(int gameID)
	{
		PuzzleCellEntity puzzleStateEntity = null;
		try 
	    {
			 // Returns the first row for the game id, or null when none exists or the query fails.
			 puzzleStateEntity =  puzzleCellDAO.queryBuilder().where().eq("game_id", gameID).queryForFirst();
	    } 
	    catch (SQLException e) {e.printStackTrace();}
		return puzzleStateEntity;
	}
	
	public long getStartedGamesCount()
	{
		 long startedGames = 0;
		 try 
		 { 
			 // Counts rows whose level_size is anything other than 3; the include-3x3 variant
			 // below counts every row.
			 startedGames = puzzleCellDAO.queryBuilder().where().ne("level_size", 3).countOf(); 
		 } 
		 catch (SQLException e){}
		 
		 return startedGames;
	}
	
	/**
	 * The list holds counts for sizes 3, 6, 7, 8 and 9 at indexes 0 to 4. The queries run in that
	 * order, so if the size-7 query throws, the list keeps only two entries.
	 */
	public ArrayList<Long> getStartedGameAllSize()
	{
		ArrayList<Long> array = new ArrayList<Long>();
		try 
		 { 
			array.add(puzzleCellDAO.queryBuilder().where().eq("level_size", 3).countOf()); 
			array.add(puzzleCellDAO.queryBuilder().where().eq("level_size", 6).countOf());
			array.add(puzzleCellDAO.queryBuilder().where().eq("level_size", 7).countOf());
			array.add(puzzleCellDAO.queryBuilder().where().eq("level_size", 8).countOf());
			array.add(puzzleCellDAO.queryBuilder().where().eq("level_size", 9).countOf());
		 } 
		 catch (SQLException e){}
		
		return array;
	}
	
	public long getStartedGamesCountInclude3x3()
	{
		 long startedGames = 0;
		 try 
		 { 
			 startedGames = puzzleCellDAO.queryBuilder().countOf(); 
		 } 
		 catch (SQLException e){}
		 
		 return startedGames;
	}
	
	/**
	 * Returns null rather than an empty array when nothing matches. For example, rows (gameId 5,
	 * time 120) and (gameId 9, time 40) give {{5,120},{9,40}}.
	 */
	public long[][] getAllNotSynchronizedPuzzles()
	{
		long[][] notSynchronizedPuzzles = null;
	    List<PuzzleCellEntity> stateList = null;
	    try 
	    {
	    	stateList = puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).query();
	    } 
	    catch (SQLException e) {e.printStackTrace();}
	    if(stateList != null && stateList.size() > 0)
	    {
	       notSynchronizedPuzzles = new long[stateList.size()][2];
       
	       for (int i = 0; i < stateList.size(); i++) 
	       {
    	      notSynchronizedPuzzles[i][0] = stateList.get(i).getGameId();
    	      notSynchronizedPuzzles[i][1] = stateList.get(i).getTime();
	       }
	    }
	    return notSynchronizedPuzzles; 
	}
	
	public long[][] getFinishedNotSynchronizedPuzzles()
	{
		long[][] finishedNotSynchronizedPuzzles  = null;
        List<PuzzleCellEntity> stateList = null;
        try 
        {
    	   // Same shape as the method above, limited to finished games; null when no row matches
    	   // or the query fails.
    	   stateList = puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.FINISHED_GAME).query();
        } 
        catch (SQLException e) {e.printStackTrace();}
        if(stateList != null && stateList.size() > 0)
        {
           finishedNotSynchronizedPuzzles = new long[stateList.size()][2];
       
     	   for (int i = 0; i < stateList.size(); i++) 
     	   {
     		   finishedNotSynchronizedPuzzles[i][0] = stateList.get(i).getGameId();
     		   finishedNotSynchronizedPuzzles[i][1] = stateList.get(i).getTime();
     	   }
        }
        return finishedNotSynchronizedPuzzles; 
	}
	
	public long[][] getStartedNotSynchronizedPuzzles()
	{
		long[][] startedNotSynchronizedPuzzles  = null;
        List<PuzzleCellEntity> stateList = null;
        try 
        {
    	   // Same shape again, limited to started games.
    	   stateList = puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
        } 
        catch (SQLException e) {e.printStackTrace();}
        if(stateList != null && stateList.size() > 0)
        {
           startedNotSynchronizedPuzzles = new long[stateList.size()][2];
       
     	   for (int i = 0; i < stateList.size(); i++) 
     	   {
     		   startedNotSynchronizedPuzzles[i][0] = stateList.get(i).getGameId();
     		   startedNotSynchronizedPuzzles[i][1] = stateList.get(i).getTime();
     	   }
        }
        return startedNotSynchronizedPuzzles; 
	}
	
	/**
	 * Started rows come first, then finished rows, in one array.
	 */
	public long[][] getStartedAndFinishedNotSynchronizedPuzzles()
	{
		List<PuzzleCellEntity> stateList = new ArrayList<PuzzleCellEntity>();
        try 
        {
     	   List<PuzzleCellEntity> startedList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
        	   
           if(startedList != null && startedList.size() > 0) stateList.addAll(startedList);
           List<PuzzleCellEntity> finishedList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.FINISHED_GAME).query();
           // If this second query throws, the started rows already collected are still returned.
           if(finishedList != null && finishedList.size() > 0) stateList.addAll(finishedList);
        } 
        catch (SQLException e) {e.printStackTrace();}
        // Null is returned only when neither query added a row.
        if(stateList.size() > 0)
        {
        	long[][] startedFinishedNotSynchronizedPuzzles = new long[stateList.size()][2];
            for (int i = 0; i < stateList.size(); i++) 
     	    {
            	startedFinishedNotSynchronizedPuzzles[i][0] = stateList.get(i).getGameId();
            	startedFinishedNotSynchronizedPuzzles[i][1] = stateList.get(i).getTime();
     	    }
            return startedFinishedNotSynchronizedPuzzles; 
        }
        return null; 
	}
	
	/**
	 * Each matching finished row is updated on its own, so an exception partway through leaves the
	 * earlier rows already set to 1.
	 */
	public void setSynchronizedPuzzles()
	{
	  try 
      {
	      List<PuzzleCellEntity> stateList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.FINISHED_GAME).query();
	      for(PuzzleCellEntity el : stateList)
	  	  {
	  		    el.setSynchronizedState(1);
	  		    puzzleCellDAO.update(el);  
	  	  } 
      } 
      catch (SQLException e) {e.printStackTrace();}
	}
	
	/**
	 * Only the first started, unsynchronized row that the query returns is flagged; the other rows
	 * keep flag 0.
	 */
	public void setStartedOneGameToSynch()
	{
		 try 
		 {
		    List<PuzzleCellEntity> stateList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
		    
		    if(stateList != null && stateList.size() > 0)	    
		    {
		    	PuzzleCellEntity el = stateList.get(0);
		        el.setSynchronizedState(1);
		  	    puzzleCellDAO.update(el);  
		    }
		 } 
		 catch (SQLException e) {e.printStackTrace();} 
	}
	
	/**
	 * Flags every started, unsynchronized row, one update per row.
	 */
	public void setUnfinishedSynchronizedPuzzles()
	{
	  try 
      {
	      List<PuzzleCellEntity> stateList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
	      for(PuzzleCellEntity el : stateList)
	  	  {
	  		    el.setSynchronizedState(1);
	  		    puzzleCellDAO.update(el);  
	  	  } 
      } 
      catch (SQLException e) {e.printStackTrace();}
	}
	
	/**
	 * Flags every unsynchronized row, whatever its game state.
	 */
	public void setAllPuzzlesToSynchronizedState()
	{
		 try 
	     {
		      List<PuzzleCellEntity> stateList =  puzzleCellDAO.queryBuilder().where().eq("synchronized", 0).query();
		      for(PuzzleCellEntity el : stateList)
		  	  {
		  		    el.setSynchronizedState(1);
		  		    puzzleCellDAO.update(el);  
		  	  } 
	     } 
	     catch (SQLException e) {e.printStackTrace();}
	}
	
}
