/*
 * Makes sure each puzzle category the player has touched still has puzzles left to play, and
 * fetches new ones from a server when a category has none. executePuzzleSanitation shows a modal
 * dialog, then runs the check on one background thread, updating the dialog text as it goes and
 * dismissing it at the end. findMissingPuzzles collects the played game ids, groups them by size,
 * level and operations, counts available puzzles in each group, and keeps the highest played id of
 * each empty group. sendPuzzlePayload posts those ids as JSON and hands an "OK" response's payload
 * to PuzzleParser.
 */
package zalvanor.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellInfoEntity;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.puzzleConverter.PuzzleParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleSanitation {

    /**
     * Set in findMissingPuzzles; the DAO helpers read it, so they run only after that assignment.
     */
    private Repo _puzzleManager;
    private Dao<PuzzleCellEntity, String> _puzzleCellDAO;
    private Dao<PuzzleCellInfoEntity, String> _puzzleCellInfoDAO;

    /**
     * The constructor casts its argument, so a Context that is not an Activity throws
     * ClassCastException.
     */
    private final Activity context;
    private TextView _messageTextView;
    private Dialog _progressDialog;
    private final String URL_POST_PUZZLE_SYNC = PuzzlesServer.serverUrl("https://puzzle-sync.example/puzzle_sync");

    public PuzzleSanitation(Context context) {
        this.context = (Activity) context; // Cast the context to Activity type
    }

    /**
     * The device's ANDROID_ID is sent as "appudid" with each sync request.
     */
    private String getUID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Pairs a category's highest played game id with the number of available puzzles in that
     * category; a count of 0 marks the category as missing.
     */
    public class AvailablePuzzleTypeCount {
        public int maxID;
        public int availableCount;

        public AvailablePuzzleTypeCount(int mID, int aCount) {
            this.maxID = mID;
            this.availableCount = aCount;
        }
    }

    public void executePuzzleSanitation() {
        // The dialog is created on the calling thread before the task is submitted, so
        // _messageTextView already exists when the worker updates it.
        showProgressDialog();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    updateProgressMessage("Puzzle validation in progress ...");
                    // Each one-second sleep keeps a status message on screen long enough to read.
                    Thread.sleep(1000);

                    ArrayList<Integer> missingPuzzlesGameIds = findMissingPuzzles();

                    if (missingPuzzlesGameIds.size() != 0) {
                        updateProgressMessage("Kenerating new puzzles ...");

                        // request new puzzles from the server
                        boolean result = sendPuzzlePayload(missingPuzzlesGameIds);

                        // A failed request shows its error message and is still followed by the
                        // completion message.
                        if (!result) {
                            updateProgressMessage("Something went wrong. Please try again later.");
                            Thread.sleep(1000);
                        }

                        updateProgressMessage("Puzzle validation completed.");
                        Thread.sleep(1000);
                    } else {
                        updateProgressMessage("Puzzle validation completed.");
                        Thread.sleep(1000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissal sits in finally, so the dialog closes after an interruption too;
                    // other exceptions are not caught here.
                    dismissProgressDialog();
                }
            }
        });
        // shutdown lets the already submitted task finish and only stops new submissions.
        executorService.shutdown();

    }

    private void showProgressDialog() {
        _progressDialog = new Dialog(context);
        _progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        _progressDialog.setContentView(progressBar);
        // This layout replaces the ProgressBar set just above, and it must contain
        // puzzleSyncTextView because setText follows without a null check.
        _progressDialog.setContentView(R.layout.puzzle_sync_progress);
        _messageTextView = _progressDialog.findViewById(R.id.puzzleSyncTextView);
        _messageTextView.setText("Puzzle validation in progress ...");
        // The dialog cannot be cancelled, so it stays up until the worker dismisses it.
        _progressDialog.setCancelable(false);
        _progressDialog.show();

    }

    private void updateProgressMessage(String message) {
        if (_messageTextView != null) {
            // Callers run on the worker thread, so the text change is posted to the view's thread.
            _messageTextView.post(() -> {
                _messageTextView.setText(message);
            });
            Log.d("puzsync", "updating message: " + message);
        }
    }

    private void dismissProgressDialog() {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Returns true once the request is sent and the response is read and parsed, even when the
     * message is not "OK"; any exception is logged and yields false, and the connection is always
     * disconnected.
     */
    private boolean sendPuzzlePayload(ArrayList<Integer> payloadArray) {
        boolean isSuccess = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(URL_POST_PUZZLE_SYNC);
            connection = (HttpURLConnection)url.openConnection();

            // Set request method to POST
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Set request headers
            connection.setRequestProperty("Content-Type", "application/json");

            // Create OutputStream and write the payload
            String payload = buildPuzzlePayloadJSON(payloadArray);
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = payload.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            // Get response from the server
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine);
                }

                Log.d("PuzzleSanitation", "POST request successful. Response: " + response.toString());

                // The response must be a JSON object with a "message" field, or getString throws
                // and the call counts as failed.
                JSONObject jsonObject = new JSONObject(response.toString());
                String message = jsonObject.getString("message");

                if ((message.equals("OK"))) {
                    String puzzles = jsonObject.getString("payload");
                    // The server's payload string is stored as is through PuzzleParser, using the
                    // current activity context.
                    PuzzleParser.getParser().setNewPuzzles(puzzles, KenKenApplication.activityContext);
                }

            }

            isSuccess = true;
        } catch (Exception e) {
            Log.e("PuzzleSanitation", "Error during POST request", e);
        } finally {
            // Disconnect the connection
            if (connection != null) connection.disconnect();
        }
        return isSuccess;
    }

    private String buildPuzzlePayloadJSON(ArrayList<Integer> array) {
        JSONObject jsonObject = new JSONObject();

        try {
            // update the APP_UDID value
            jsonObject.put("appudid", getUID());

            // create a payload string as comma separated values
            // Example: ids [12, 40] produce {"appudid": <device id>, "payload": "12,40"}.
            jsonObject.put("payload", puzzleSyncPayload(array));

        } catch (JSONException e) {
            // A JSONException is only printed, and whatever fields were already set are still
            // serialized and sent.
            e.printStackTrace();
        }


        return jsonObject.toString();
    }

    /**
     * Joins the ids with commas and no spaces, e.g. [3, 7, 9] gives "3,7,9", [5] gives "5" and an
     * empty list gives "".
     */
    private String puzzleSyncPayload(ArrayList<Integer> input) {
        StringBuilder commaSepValueBuilder = new StringBuilder();

        //Looping through the list
        for ( int i = 0; i < input.size(); i++){
            //append the value into the builder
            commaSepValueBuilder.append(input.get(i));

            //if the value is not the last element of the list
            //then append the comma(,) as well
            if ( i != input.size()-1){
                commaSepValueBuilder.append(',');
            }
        }
        return commaSepValueBuilder.toString();
    }

    private ArrayList<Integer> findMissingPuzzles() {
        // Access public instance of the puzzle management
        _puzzleManager = ((KenKenApplication)context.getApplication()).getPuzzleManager();

        //list of ids played by the user (played and in progress)
        ArrayList<Integer> gameIDs = getPlayedPuzzlesIds();

        //total puzzles by category available to the user to play
        ArrayList<AvailablePuzzleTypeCount> availableTypes = getAvailablePuzzleTypes(gameIDs);

        ArrayList<Integer> missingGameIDs = new ArrayList<Integer>();

        for (AvailablePuzzleTypeCount item : availableTypes) {
            // Only categories with no available puzzles are reported, each by its highest played
            // game id.
            if (item.availableCount == 0) {
                missingGameIDs.add(item.maxID);
            }
        }

        return  missingGameIDs;
    }

    /**
     * A failure in either query is printed and yields the results gathered so far, possibly an
     * empty list, so no ids are requested.
     */
    private ArrayList<AvailablePuzzleTypeCount> getAvailablePuzzleTypes(ArrayList<Integer> gameIds) {
        ArrayList<AvailablePuzzleTypeCount> result = new ArrayList<>();
        try {
            _puzzleCellInfoDAO = _puzzleManager.repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO();
            // Loads the info rows for every played game id, which may include ids from many
            // categories.
            List<PuzzleCellInfoEntity> allPuzzles = _puzzleCellInfoDAO.queryBuilder().where().in("gameId", gameIds).query();

            //the puzzle with the max game ID of each category
            List<PuzzleCellInfoEntity> maxIDsList = getSameTypeMaxIDs(allPuzzles);

            for(PuzzleCellInfoEntity puzzleCellInfoEntity : maxIDsList) {

                // Counts every puzzle of the same size, level and operations whose game_state is 0
                // or 4, whether played or not.
                List<PuzzleCellInfoEntity> puzzles = _puzzleCellInfoDAO.queryBuilder().where().eq("size", puzzleCellInfoEntity.getSize()).and().
                        eq("level", puzzleCellInfoEntity.getLevel()).and().
                        eq("operations", puzzleCellInfoEntity.getOperations()).and().
                        raw("(game_state = 4 OR game_state = 0)").query();

                result.add(new AvailablePuzzleTypeCount(puzzleCellInfoEntity.getGameId(), puzzles.size()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private ArrayList<Integer> getPlayedPuzzlesIds() {
        ArrayList<Integer> gameIDs = new ArrayList<Integer>();
        try {
            _puzzleCellDAO = _puzzleManager.repoPuzzleCellEntity.getPuzzleCellDAO();
            // Takes every cell row whose game_state is at most GameStateManager.FINISHED_GAME; ids
            // are not deduplicated, which the later "in" query tolerates.
            List<PuzzleCellEntity> cells = _puzzleCellDAO.queryBuilder().where().le("game_state", GameStateManager.FINISHED_GAME).query();

            for (PuzzleCellEntity puzzle : cells) {
                gameIDs.add(puzzle.getGameId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return gameIDs;
    }

    /**
     * Return the puzzles having the largest game ID for each game type
     * in the provided list
     * @param list is a list of puzzles
     * @return a list of the puzzles with the largest game ID for each game type
     */
    private static List<PuzzleCellInfoEntity> getSameTypeMaxIDs(List<PuzzleCellInfoEntity> list) {
        // The first pass records the highest id per key, and the second pass keeps the puzzles
        // that match it.
        Map<String, Integer> resultMap = new HashMap<>();
        List<PuzzleCellInfoEntity> sameTypeMaxID = new ArrayList<>();
        try {
            for (PuzzleCellInfoEntity puzzle : list) {
                String gameType = getKey(puzzle);
                int gameId = puzzle.getGameId();

                // Check if the game type is already in the resultMap,
                // and update the maxGameId if needed
                if (!resultMap.containsKey(gameType) || gameId > resultMap.get(gameType)) {
                    resultMap.put(gameType, gameId);
                }
            }

            for (PuzzleCellInfoEntity puzzle : list) {
                // The Integer from the map is unboxed, so ids are compared by value; rows sharing
                // the highest id are all kept.
                if (puzzle.getGameId() == resultMap.get(getKey(puzzle))) {
                    sameTypeMaxID.add(puzzle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameTypeMaxID;
    }

    private static String getKey(PuzzleCellInfoEntity puzzle) {
        // Puzzles with the same size, level and operations share one key, joined with underscores.
        return puzzle.getSize() + "_" +
                puzzle.getLevel() + "_" + puzzle.getOperations();
    }

}
