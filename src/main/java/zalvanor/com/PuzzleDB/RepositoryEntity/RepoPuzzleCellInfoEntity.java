/*
 * Reads and updates puzzle-info rows: the chooser list for a size, the stored data, level and
 * operations of one game, and counts by game state. getNextPuzzleID walks the puzzles in gameId
 * order within a size and level. When a level has no matching puzzle left, it moves on through the
 * fixed level order and calls itself again. The raw UPDATE statements change game_state in bulk
 * for a size or for the expert level.
 */
package zalvanor.com.PuzzleDB.RepositoryEntity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import zalvanor.com.ChoosePuzzleGameInfo;
import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PuzzleDB.DBHelper;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellInfoEntity;

public class RepoPuzzleCellInfoEntity 
{
	
	private Dao<PuzzleCellInfoEntity, String> puzzleCellInfoDAO;
	
	public RepoPuzzleCellInfoEntity(DBHelper db)
	{
		try 
		{
			this.puzzleCellInfoDAO = db.getPuzzleCellInfoDAO();
		} 
		catch (SQLException e) 
		{ 
			e.printStackTrace(); 
		}
	}
	
	public Dao<PuzzleCellInfoEntity, String> getPuzzleCellInfoDAO()
	{
		return puzzleCellInfoDAO;
	}
	
    /**
     * Only gameId, level and operations are selected. The state of each row then comes from
     * getGameState, which runs one more query per puzzle. A SQLException from the list query goes
     * to the caller.
     */
    public List<ChoosePuzzleGameInfo> getPuzzleCellInfo(int size) throws SQLException 
    {  
        List<ChoosePuzzleGameInfo> infos = new ArrayList<ChoosePuzzleGameInfo>();
        List<PuzzleCellInfoEntity> puzzleCellInfoList = puzzleCellInfoDAO.queryBuilder().selectColumns("gameId","level","operations")
        		                                                              .where()
        		                                                              .eq("size",size).query();
        for(PuzzleCellInfoEntity el : puzzleCellInfoList)
  	    {
			ChoosePuzzleGameInfo puz = new ChoosePuzzleGameInfo(el.getGameId(), getGameState(el.getGameId()),el.getLevel(),el.getOperations()); 
			infos.add(puz);
  	    } 
        
    	return infos;  
    } 
	
	public String getData(int gameID)
	{
		try 
	    {
			return puzzleCellInfoDAO.queryBuilder().selectColumns("data").where().eq("gameId", gameID).queryForFirst().getData();
	    } 
	    catch (SQLException e) {return null;}
	}
	
	public void setGameState(int gameState, int gameID)
	{
		try 
	    {
			// Both values are bound as strings through the ? placeholders; a failed update is
			// ignored silently.
			String query = "UPDATE puzzlecellinfoentity SET game_state=? WHERE gameId=?";
			puzzleCellInfoDAO.updateRaw(query, String.valueOf(gameState), String.valueOf(gameID));
		} 
	    catch (SQLException e) {}
	}
	
	public int getGameState(int gameID)
	{
		try 
	    {
			return puzzleCellInfoDAO.queryBuilder().where().eq("gameId", gameID).queryForFirst().getGameState();
		} 
	    catch (SQLException e) {return 1;}
	}
	
	public long getFinishedGamesCount()
	{
		long finishedGames = 0;
		
		try 
		 { 
			 finishedGames = puzzleCellInfoDAO.queryBuilder().where().eq("game_state", GameStateManager.FINISHED_GAME).countOf(); 
		 } 
		 catch (SQLException e){}
		 
		 return finishedGames;
	}
	
	public int getSizeByGameID(int gameID)
	{
		try 
	    {
			return puzzleCellInfoDAO.queryBuilder().where().eq("gameId", gameID).queryForFirst().getSize();
		} 
	    catch (SQLException e) {return 0;}
	}
	
	public String getLevel(int gameID)
	{
		PuzzleCellInfoEntity puzzleState = null;
		String level = null;
		try 
	    {
			puzzleState = puzzleCellInfoDAO.queryBuilder().where().eq("gameId", gameID).queryForFirst();
			
			// A missing row and a SQL error both give null. Any other exception is logged, and the
			// level is still null.
			if(puzzleState == null) return null;
			else level = puzzleState.getLevel();
		}
		catch (SQLException e) 
		{
			return null;
		}
	    catch(Exception e)
	    {
	    	Log.d("MyTag", e.getMessage());
	    }
		
		return level;
	}
	
	public String getOperations(int gameID)
	{
		PuzzleCellInfoEntity puzzleState = null;
		String operations = null;
		try 
	    {
			puzzleState = puzzleCellInfoDAO.queryBuilder().where().eq("gameId", gameID).queryForFirst();
			if(puzzleState == null) return null;
			else operations = puzzleState.getOperations();
		}
		catch (SQLException e) 
		{
			return null;
		}
	    catch(Exception e)
	    {
	    	Log.d("MyTag", e.getMessage());
	    }
		
		return operations;
	}
	
	public int getNextPuzzleID(int gameID,String level, int size) throws SQLException
	{
		// If the lookups below throw anything at all, the method returns -1.
		String currentLevel = "easiest", nextLevel = null;
		try 
		{
			// Example: with level "easy" whose first gameId is 101, an input of -1 becomes 100.
			// The later gt(100) search then starts at 101 itself.
			if(gameID < 0)
			{
				PuzzleCellInfoEntity puzzleState = puzzleCellInfoDAO.queryBuilder().selectColumns("gameId").where().eq("level", level).and().eq("size",size)
					                                       .queryForFirst();
				// a negative gameID is an offset from the first puzzle of the level
				gameID += puzzleState.getGameId();
			}
			// A null level is read from the row with this gameId and size.
			if(level == null)
			{
				 PuzzleCellInfoEntity puzzleState = puzzleCellInfoDAO.queryBuilder().selectColumns("level").where().eq("gameId", gameID).and().eq("size",size).queryForFirst();
				 currentLevel =  puzzleState.getLevel();
			}
			else currentLevel = level;
		} 
		catch (Exception e) 
		{
			return -1;
		}
		try 
		{
			    // Finds the first puzzle after gameID with the same size and level and a
			    // game_state below 2. A SQLException here is thrown to the caller.
			    PuzzleCellInfoEntity nextPuzzle = puzzleCellInfoDAO.queryBuilder().selectColumns("gameId").where().gt("gameId", gameID).and().eq("size",size)
					                                           .and().eq("level", currentLevel).and().lt("game_state", 2).queryForFirst();
			    return nextPuzzle.getGameId();
        }
		catch(NullPointerException e)
		{
			String levels[] = new String[5];
			levels[0] = "easiest";
			levels[1] = "easy";
			levels[2] = "medium";
			levels[3] = "hard";
			levels[4] = "expert";
			
			for(int i = 0; i < 4;i++)
			{
				if(currentLevel.equals(levels[i]))
				{
					nextLevel = levels[i + 1];
				}
			}
			// Passing -1 makes the recursive call start at the first puzzle of the next level, as
			// in the offset rule above.
			return getNextPuzzleID(-1,nextLevel,size);// переход на следующий левел
        }
	}
    
    public long getStartedGamesCount()
    {
    	long startedGames = 0;
		 try 
		 { 
			// Counts rows in STARTED_GAME state; a failed query gives 0.
			startedGames = puzzleCellInfoDAO.queryBuilder().where().eq("game_state", GameStateManager.STARTED_GAME).countOf(); 
		 } 
		 catch (SQLException e){}
		 
		 return startedGames;
    }
    
    public void changeStateNewPuzzles(int psize)
    {
    	try 
		 {
		    // Only rows of the given size with game_state 4 are set to 0; rows in other states
		    // stay as they are.
		    String query = "UPDATE puzzlecellinfoentity SET game_state=0 WHERE size=? AND game_state=4";
		    puzzleCellInfoDAO.updateRaw(query,String.valueOf(psize));                                  
		 } 
		 catch (SQLException e){e.printStackTrace();}
    }
    
    public void unlockExpert()
	{
		try 
		 {
		     // Only expert rows with game_state 3 are set to 0, across all sizes.
		     String query = "UPDATE puzzlecellinfoentity SET game_state=0 WHERE level='expert' AND game_state=3";
		     puzzleCellInfoDAO.updateRaw(query);                                  
		 } 
		 catch (SQLException e){e.printStackTrace();}
		 
	}
	
}
