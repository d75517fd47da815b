/*
 * Turns a JSON array string of puzzle records into stored database rows on a background thread.
 * setNewPuzzles parses the array and hands it to the inner Parser, which starts its own thread in
 * its constructor. For each element, that thread decodes the nested puzzle string, copies its
 * fields into a PuzzleCellInfoEntity and picks a game state from the played and finished flags.
 * For started or finished puzzles it also builds a SerializePuzzleState through getPuzzleStateObj
 * and fillPuzzleGrid, blocks until that task returns an entity, and stores it with saveGameState.
 * The context passed in must be an Activity whose application is KenKenApplication, because every
 * repository is reached through that cast.
 */
package zalvanor.com.puzzleConverter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.KenKenApplication;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellInfoEntity;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.PuzzleDB.SerializePuzzleState;
import zalvanor.com.PuzzleModel.PuzzleCell;
import zalvanor.com.PuzzleModel.PuzzleCellInfo;
import zalvanor.com.PuzzleModel.PuzzleCellStepEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleParser {

    /**
     * Created lazily by getParser, so all callers share one instance and its temporary lists.
     */
    private static PuzzleParser mInstance = null;

    // JSON keys
    private final String KEY_SIZE = "size";
    private final String KEY_OPERATIONS = "operations";
    private final String KEY_NO = "no";
    private final String KEY_TYPE = "type";
    private final String KEY_LEVEL = "level";
    private final String KEY_ID = "id";
    private final String KEY_TYPE_NO = "type_no";
    private final String KEY_FREE_AT = "free_at";
    private final String KEY_DATA = "data";
    /**
     * The value under this key is a string that itself holds JSON, so run reads it with getString
     * and parses it a second time.
     */
    private final String KEY_PUZZLE = "puzzle";
    private final String KEY_COST = "cost";
    /**
     * The finished and played flags are read as ints, and any non-zero value counts as true.
     */
    private final String KEY_FINISHED = "finished";
    private final String KEY_PLAYED = "played";
    private final String KEY_DURATION = "duration";

    /**
     * We use these lists to temporary hold data
     */
    List<String> answers, targets, signs, vertical, horizontal;

    /**
     * Backs getCount and the position-based getId and getTypeNo; a position outside 0..size-1
     * makes get throw IndexOutOfBoundsException.
     */
    private final List<JSONObject> puzzleResultList;

    private PuzzleParser() {
        puzzleResultList = new ArrayList<>();
    }

    /**
     * The null check only creates the instance on the first call, and every later call returns
     * that same object.
     */
    public static PuzzleParser getParser() {
        if (mInstance == null) {
            mInstance = new PuzzleParser();
        }
        return mInstance;
    }

    public Integer getPuzzleSize(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_SIZE);
    }
    public String getOperations(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(KEY_OPERATIONS);
    }
    public Integer getNo(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_NO);
    }
    public Integer getKeyType(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_TYPE);
    }
    public String getLevel(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(KEY_LEVEL);
    }
    public Integer getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_ID);
    }
    public Integer getTypeNo(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_TYPE_NO);
    }
    /**
     * Returns the raw value without conversion; run stores its toString form, so a JSON null is
     * stored as the text "null".
     */
    public Object getFreeAt(JSONObject jsonObject) throws JSONException {
        return jsonObject.get(KEY_FREE_AT);
    }
    public String getData(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(KEY_DATA);
    }
    public Integer getId(Integer position) throws JSONException {
        return puzzleResultList.get(position).getInt(KEY_ID);
    }
    public Integer getTypeNo(Integer position) throws JSONException {
        return puzzleResultList.get(position).getInt(KEY_TYPE_NO);
    }
    public String getCost(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(KEY_COST);
    }
    /**
     * A missing key makes getInt throw JSONException rather than return false.
     */
    public boolean getIsFinished(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_FINISHED) != 0;
    }
    public boolean getIsPlayed(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_PLAYED) != 0;
    }
    /**
     * Read as an int and widened to long, so values beyond int range are not supported by this
     * read.
     */
    public long getDuration(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt(KEY_DURATION);
    }
    public int getCount() {
        return puzzleResultList.size();
    }

    /**
     * Returns at once: the storing happens on Parser's own thread, and input that is not a JSON
     * array is only printed, so nothing is stored and the caller is not told.
     */
    public void setNewPuzzles(String jsonResponse, Context context) {

        // Try to parse JSON
        JSONArray puzzleResults = null;
        try {
            puzzleResults = new JSONArray(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (puzzleResults != null) {
            // The constructor starts the worker thread, so no reference needs to be kept here.
            new Parser(puzzleResults, context);
        }
    }

    private class Parser implements Runnable {
        private final Context mContext;
        private final Dao<PuzzleCellInfoEntity, String> mPuzzleDao;
        private final Thread mWorkingThread;
        private final JSONArray puzzleResults;

        public Parser(JSONArray puzzleResults, Context context) {
            mContext = context;
            // The casts run on the caller's thread before the worker starts, so a context that is
            // not a KenKenApplication-backed Activity throws ClassCastException here.
            Repo puzzleOperations = ((KenKenApplication) ((Activity) mContext).getApplication()).getPuzzleManager();
            mPuzzleDao = puzzleOperations.repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO();
            this.puzzleResults = puzzleResults;
            // The thread starts only after every field is assigned, so run always sees them set.
            mWorkingThread = new Thread(this);
            mWorkingThread.start();
        }


        @Override
        public void run(){
            try {
                // Elements are stored one by one; an exception ends the loop, and elements already
                // saved stay in the database.
                for (int i = 0; i < puzzleResults.length(); i++) {
                    JSONObject jsonObject = puzzleResults.getJSONObject(i);
                    JSONObject puzzle = new JSONObject(jsonObject.getString(KEY_PUZZLE));
                    PuzzleCellInfoEntity puzzleCellInfoEntity = new PuzzleCellInfoEntity();
                    puzzleCellInfoEntity.setSize(getPuzzleSize(puzzle));
                    puzzleCellInfoEntity.setOperations(getOperations(puzzle));
                    puzzleCellInfoEntity.setNo(getNo(puzzle));
                    puzzleCellInfoEntity.setTypeKey(getKeyType(puzzle));
                    puzzleCellInfoEntity.setLevel(getLevel(puzzle));
                    puzzleCellInfoEntity.setGameId(getId(puzzle));
                    puzzleCellInfoEntity.setTypeNo(getTypeNo(puzzle));
                    puzzleCellInfoEntity.setFreeAt(getFreeAt(puzzle).toString());
                    puzzleCellInfoEntity.setData(getData(puzzle));

                    // Neither key gives NEW_GAME; played and not finished gives STARTED_GAME;
                    // finished gives FINISHED_GAME whatever played says; played 0 and finished 0
                    // fall to NEW_GAME. If only one key is present, the getter for the other
                    // throws JSONException, which ends the whole loop.
                    if (!puzzle.has(KEY_PLAYED) && !puzzle.has(KEY_FINISHED)) {
                        puzzleCellInfoEntity.setGameState(GameStateManager.NEW_GAME);
                    } else if (getIsPlayed(puzzle) && !getIsFinished(puzzle)) {
                        puzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME);
                        // A started game is saved with a timer of 0.
                        SerializePuzzleState serializePuzzleState = getPuzzleStateObj(mContext, puzzle, puzzle.getInt(KEY_SIZE), puzzle.getInt(KEY_ID), GameStateManager.STARTED_GAME, 0);
                        // get blocks this worker thread until the task ends; interruption or a
                        // task failure ends the loop through the catches below.
                        PuzzleCellEntity puzzleCellEntity = serializePuzzleState.execute().get();
                        //Just saves, does not load the game
                        saveGameState((Activity) mContext, serializePuzzleState, puzzleCellEntity);
                    } else if (getIsFinished(puzzle)) {
                        puzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME);
                        // A finished game is saved with the duration from the JSON as its timer.
                        SerializePuzzleState serializePuzzleState = getPuzzleStateObj(mContext, puzzle,puzzle.getInt(KEY_SIZE), puzzle.getInt(KEY_ID), GameStateManager.FINISHED_GAME, getDuration(puzzle));
                        PuzzleCellEntity puzzleCellEntity = serializePuzzleState.execute().get();
                        //Just saves, does not load the game
                        saveGameState((Activity) mContext, serializePuzzleState, puzzleCellEntity);
                    } else {
                        puzzleCellInfoEntity.setGameState(GameStateManager.NEW_GAME);
                    }
                    // The info row is written after any cell state for the same element, so it is
                    // the last write for each puzzle.
                    mPuzzleDao.createOrUpdate(puzzleCellInfoEntity);

                }
            } catch (JSONException e) {
                // Every caught exception is only logged and printed; run then ends, and the caller
                // is not notified.
                Log.d("MyTag", "JSONException");
                e.printStackTrace();
            } catch (SQLException e) {
                Log.d("MyTag", "SQLException");
                e.printStackTrace();
            }
            catch (InterruptedException e) {
                Log.d("MyTag", "InterruptedException");
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d("MyTag", "ExecutionException");
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves by game ID: a new row is created when none exists; otherwise eight fields are copied
     * onto the existing row, which keeps its own identity, and it is updated. Any exception is
     * printed and dropped.
     */
    public void saveGameState(Activity activity, SerializePuzzleState serializePuzzleState, PuzzleCellEntity puzzleCellEntity) {
        try {
            Repo puzzleOperations = ((KenKenApplication) activity.getApplication()).getPuzzleManager();
            PuzzleCellEntity entity = puzzleOperations.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(serializePuzzleState.getGameID());
            if (entity == null) {
                puzzleOperations.repoPuzzleCellEntity.getPuzzleCellDAO().create(puzzleCellEntity);
            } else {
                entity.setNumbers(puzzleCellEntity.getNumbers());
                entity.setGameState(puzzleCellEntity.getGameState());
                entity.setGameMode(puzzleCellEntity.getGameMode());
                entity.setTime(puzzleCellEntity.getTime());
                entity.setNotes(puzzleCellEntity.getNotes());
                entity.setSmallTextColor(puzzleCellEntity.getSmallTextColor());
                entity.setRandomReveals(puzzleCellEntity.getRandomReveals());
                entity.setLevelSize(puzzleCellEntity.getLevelSize());
                puzzleOperations.repoPuzzleCellEntity.getPuzzleCellDAO().update(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Combines the cell steps from fillPuzzleGrid with the given id, timer, state and size. A
     * level already stored for the game ID wins, and the level from the puzzle JSON is used only
     * when that lookup gives null.
     */
    public SerializePuzzleState getPuzzleStateObj(Context context, JSONObject puzzleData, int size, int gameID, int gameState, long time) throws JSONException {
        // Expected result of fillPuzzleGrid() is a fully setup Puzzle grid
        Map.Entry<List<PuzzleCellStepEntity>, Integer> steps = fillPuzzleGrid(context, puzzleData);
        Repo puzzleOperations = ((KenKenApplication) ((Activity) context).getApplication()).getPuzzleManager();
        SerializePuzzleState  serializePuzzleState = new SerializePuzzleState(steps);
        serializePuzzleState.setGameID(gameID);
        serializePuzzleState.setTimer(time);
        serializePuzzleState.setGameState(gameState);
        serializePuzzleState.setGameSize(size);
        // Random reveals always start at 0 for a rebuilt state.
        serializePuzzleState.setRandomReveals(0);
        String level = puzzleOperations.repoPuzzleCellInfoEntity.getLevel(gameID);
        if (level == null) {
            level = getLevel(puzzleData);
        }
        serializePuzzleState.setGameLevel(level);

        return serializePuzzleState;
    }

    /**
     * @return the cell step list paired with a status code, which is always 0
     */
    private Map.Entry<List<PuzzleCellStepEntity>, Integer> fillPuzzleGrid(Context context, JSONObject jsonObjectData) {
        // Fills the shared answers/targets/signs/vertical/horizontal fields, overwriting them on each
        // call. On JSONException the list built so far is returned, still paired with 0.
        List<PuzzleCellStepEntity> steps = new ArrayList<>();
        try {
            // The get calls below read what this parse produced, so parse must run first on each
            // call.
            PuzzleConverter.parse(jsonObjectData.getString(KEY_DATA));
            answers = PuzzleConverter.get("A");
            targets = PuzzleConverter.get("T");
            signs = PuzzleConverter.get("S");
            vertical = PuzzleConverter.get("V");
            horizontal = PuzzleConverter.get("H");
            int size = jsonObjectData.getInt(KEY_SIZE);

            // Only finished puzzles get their answers written into the cells; started ones keep
            // whatever text a new PuzzleCell has.
            boolean isFinished = getIsFinished(jsonObjectData);
            List<PuzzleCellInfo> puzzleCellList = PuzzleConverter.convertToCellInfos(vertical, horizontal, targets, signs, size);

            // Cell index i must line up with answers index i; for a finished puzzle, fewer answers
            // than cells throws IndexOutOfBoundsException, which is not caught here.
            for (int i = 0; i < puzzleCellList.size(); i++) {
                PuzzleCell c = new PuzzleCell(context, puzzleCellList.get(i), size);
                if (isFinished) {
                    c.setText(answers.get(i));
                }
                PuzzleCellStepEntity entity = new PuzzleCellStepEntity();
                // The step id is the cell's position in the list, starting at 0.
                entity.setId(i);
                entity.setIsCellSelected(c.isSelected());
                entity.setCellColor(c.getCellColor());
                entity.setText(c.getText());
                entity.setNotes(c.getNoteTextCoordinates());
                steps.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new AbstractMap.SimpleEntry<>(steps, 0);
    }
}
