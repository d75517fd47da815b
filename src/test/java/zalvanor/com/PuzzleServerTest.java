/*
 * Runs the app's server traffic against a local StandInPuzzleServer, whose address reaches the app
 * through the puzzles.server system property. Tests either start the app through MainActivity and
 * follow the startup check's dialog and log, or build PuzzlesServer directly. They then read the
 * server's recorded requests and the stored puzzle state. Work happens on background threads, so
 * results are awaited by polling, and stopServer clears the property and stops the server after
 * each test.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import puzzleserver.StandInPuzzleServer;
import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellInfoEntity;
import zalvanor.com.ui.activities.ActivityKenGratulations;
import zalvanor.com.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PuzzleServerTest extends AppTest {

    /**
     * A 4x4 puzzle in the sectioned form PuzzleConverter parses: answers, targets, signs and the
     * two wall sections.
     */
    private static final String DATA = "A:4,3,1,2,1,4,2,3,3,2,4,1,2,1,3,4;T:7,,3,,5,,5,,5,3,7,1,,,,4;"
            + "S:+,,+,,+,,+,,+,+,+,,,,,;V:0,1,0,0,1,0,1,1,1,1,1,1;H:1,1,1,1,1,1,1,1,0,0,0,1";

    private StandInPuzzleServer server;

    @After
    public void stopServer() {
        System.clearProperty("puzzles.server");
        if (server != null) server.stop();
    }

    /** A stand-in holding one 4x4 easiest puzzle with this id. */
    private void startServer(int id) throws Exception {
        server = new StandInPuzzleServer(Collections.singletonMap(id, "{\"size\": 4, \"operations\": \"a\", \"no\": 5, \"type\": 1, "
                + "\"level\": \"easiest\", \"id\": " + id + ", \"type_no\": 5, \"free_at\": 0, \"data\": \"" + DATA + "\"}"));
        // start() returns the server's address, which the app reads from the puzzles.server
        // property.
        System.setProperty("puzzles.server", server.start());
    }

    /** Plays out the 4x4 easiest category (ids 5-8): each gets a finished saved game. */
    private static void useUpFourEasiest() throws Exception {
        for (int id = 5; id <= 8; id++) {
            // With ids 5 to 8 finished, the startup check treats the category as used up and posts
            // its highest id, 8, as the first test asserts.
            repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, id);
            PuzzleCellEntity game = new PuzzleCellEntity();
            game.setGameId(id);
            game.setGameState(GameStateManager.FINISHED_GAME);
            repo().repoPuzzleCellEntity.getPuzzleCellDAO().create(game);
        }
    }

    /**
     * Polls in 50 ms steps until the condition holds or millis have passed. It returns quietly on
     * timeout, so callers make their own assertion afterwards.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The clock moves too, so the dialog's frames are drawn and its views attached.
        for (long waited = 0; !condition.getAsBoolean() && waited < millis; waited += 50) {
            idle(50);
            Thread.sleep(50);
        }
    }

    /**
     * Starts the app as it runs, through the logo, waits until its check dialog closes and returns
     * the messages the check gave the dialog, in order (the dialog may be shown before the test
     * gets control back, so they are read from the check's log).
     */
    private static List<String> startAndWatchCheck() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getLatestDialog stays null until the check shows its dialog, so this waits up to 5 s for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.puzzleSyncTextView);
        // The check may run for a while, so the close is awaited for up to 8 s before it is
        // asserted.
        waitFor(() -> !dialog.isShowing(), 8000);
        assertFalse("the check's dialog closes", dialog.isShowing());
        List<String> shown = new ArrayList<>();
        // Each log line under tag puzsync is one message given to the dialog; stripping the prefix
        // leaves the dialog text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("puzsync")) {
            shown.add(item.msg.replace("updating message: ", ""));
        }
        // The last logged message must equal the dialog's final text, which ties the log to the
        // view.
        assertEquals(shown.get(shown.size() - 1), message.getText().toString());
        return shown;
    }

    @Test
    public void startupCheckPostsUsedUpCategoryAndImportsTheReply() throws Exception {
        startServer(501);
        useUpFourEasiest();
        List<String> shown = startAndWatchCheck();
        RepoPuzzleCellInfoEntity puzzles = repo().repoPuzzleCellInfoEntity;
        // The import can finish after the dialog closes, so the test waits for record 501 to
        // appear.
        waitFor(() -> puzzles.getLevel(501) != null, 3000);

        List<String> requests = server.getRequests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /puzzle_sync "));
        // 8 is the highest id of the used-up 4x4 easiest category.
        assertTrue("the category's highest id is posted: " + requests.get(0), requests.get(0).contains("\"payload\":\"8\""));
        assertEquals("easiest", puzzles.getLevel(501));
        assertEquals(GameStateManager.NEW_GAME, puzzles.getGameState(501));
        assertEquals(DATA, puzzles.getData(501));
        assertFalse(shown.contains("Something went wrong. Please try again later."));
    }

    @Test
    public void startupCheckWithoutServerShowsTheErrorAndCloses() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the check's request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("puzzles.server", "http://127.0.0.1:" + port);
        useUpFourEasiest();
        List<String> shown = startAndWatchCheck();
        assertTrue(shown.toString(), shown.contains("Something went wrong. Please try again later."));
        // Even after the error, the check ends with its completion message.
        assertEquals("Puzzle validation completed.", shown.get(shown.size() - 1));
    }

    @Test
    public void startedGameSyncLeavesTheSolvedPuzzleFinished() throws Exception {
        startServer(7);
        // Marking 7 finished before the sync means the final assertion checks that the reply does
        // not move it back.
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 7);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        KenKenApplication.activityContext = activity;
        KenKenApplication.setHandler();
        // PuzzlesServer built with an int array of ids sends a get_puzzles request; the log line
        // under tag PuzzlesServer marks the reply's arrival at the handler.
        new PuzzlesServer(KenKenApplication.getServerHandler(), activity, new int[]{7}).startThread();
        waitFor(() -> !ShadowLog.getLogsForTag("PuzzlesServer").isEmpty(), 3000);
        settle(500);

        String request = server.getRequests().get(0);
        // Only the checksum's shape is matched: two runs of five digits of any value around 17.
        assertTrue("id 7 in the checksum: " + request, request.matches("GET /users/get_puzzles\\?.*checksum=[0-9]{5}17[0-9]{5} .*"));
        assertTrue("the reply reached the handler", ShadowLog.getLogsForTag("PuzzlesServer").get(0).msg.startsWith("2: "));
        assertEquals(GameStateManager.FINISHED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(7));
    }

    @Test
    public void resultScreenRegistersTheResultAndAClaimCompletesTheShare() throws Exception {
        startServer(501);
        KenKenApplication.setHandler();
        Intent win = new Intent(app(), ActivityKenGratulations.class)
                .putExtra("idPuzzle", 7).putExtra("size", 4).putExtra("winTime", 1234L);
        ActivityKenGratulations activity = Robolectric.buildActivity(ActivityKenGratulations.class, win).setup().get();
        // Building the result screen by itself sends the register request, so no click is needed.
        waitFor(() -> !server.getRequests().isEmpty(), 3000);
        String register = server.getRequests().get(0);
        assertTrue(register, register.startsWith("GET /users/register?"));
        assertTrue("id 7 with time 1234 in the checksum: " + register, register.matches(".*checksum=[0-9]{5}1741234[0-9]{5} .*"));

        // PuzzlesServer built with the "fb" string sends the social request, and its success shows
        // as a toast.
        new PuzzlesServer(KenKenApplication.getServerHandler(), activity, "fb").startThread();
        waitFor(() -> "Posted successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 3000);
        assertTrue(server.getRequests().get(1), server.getRequests().get(1).startsWith("GET /users/social?"));
        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
    }
}
