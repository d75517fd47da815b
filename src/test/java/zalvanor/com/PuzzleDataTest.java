/*
 * Checks the puzzle data end to end. Every stored puzzle string is parsed, and its answer is
 * verified to have distinct values in each row and column and to meet each cage's label. The
 * converter's cage and wall layout is checked on a hand-made 3x3, the repository's next-puzzle
 * search is walked through the stored level order, and PuzzleParser's import of server records is
 * checked for state and saved-game rows. PuzzleConverter.parse holds the parsed sections
 * statically for section(key) to read back, so each parse must precede the reads of its sections.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.PuzzleDB.Entity.BestTimeEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellEntity;
import zalvanor.com.PuzzleDB.Entity.PuzzleCellInfoEntity;
import zalvanor.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellInfoEntity;
import zalvanor.com.PuzzleModel.PuzzleCellInfo;
import zalvanor.com.puzzleConverter.PuzzleConverter;
import zalvanor.com.puzzleConverter.PuzzleParser;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDataTest extends AppTest {

    /**
     * Returns the named section of the string last passed to PuzzleConverter.parse, one entry per
     * comma-separated value.
     */
    private static List<String> section(String key) {
        return PuzzleConverter.get(key);
    }

    @Test
    public void everySeededPuzzleConvertsAndItsAnswerMeetsRowsColumnsAndCages() throws Exception {
        List<PuzzleCellInfoEntity> puzzles = repo().repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO().queryForAll();
        // Requiring at least 124 rows keeps an empty table from passing the loop with no checks.
        assertTrue(puzzles.size() >= 124);
        for (PuzzleCellInfoEntity puzzle : puzzles) {
            int n = puzzle.getSize();
            PuzzleConverter.parse(puzzle.getData());
            // Section A holds the answer in row-major order: cell (r, c) is at index r * n + c.
            List<String> answers = section("A");
            // V and H carry the inner walls, T the targets and S the signs; the converter joins
            // them into one PuzzleCellInfo per cell.
            List<PuzzleCellInfo> cells = PuzzleConverter.convertToCellInfos(section("V"), section("H"), section("T"), section("S"), n);
            assertEquals(n * n, cells.size());
            for (int r = 0; r < n; r++) {
                Set<String> row = new HashSet<>(), column = new HashSet<>();
                for (int c = 0; c < n; c++) {
                    row.add(answers.get(r * n + c));
                    // Index c * n + r walks column r in the same loop, so one pass checks both the
                    // row and the column.
                    column.add(answers.get(c * n + r));
                }
                // A set of size n means the n values in the line are distinct; any repeat shrinks
                // it below n.
                assertEquals("row/column of " + puzzle.getGameId(), n, row.size());
                assertEquals(n, column.size());
            }
            Map<Integer, List<Integer>> cages = new HashMap<>();
            for (int i = 0; i < cells.size(); i++) {
                // Cell indices are added in ascending order, so cage.get(0) is the cage's first
                // cell in reading order.
                cages.computeIfAbsent(cells.get(i).getGroupId(), g -> new ArrayList<>()).add(i);
            }
            for (List<Integer> cage : cages.values()) {
                String operation = cells.get(cage.get(0)).getOperation();
                assertTrue("target on the first cell of a cage of " + puzzle.getGameId(), !operation.isEmpty());
                // firstLabelled also fails the test if a second cell of the cage carries a label.
                assertEquals(cage.get(0).intValue(), firstLabelled(cells, cage));
                // Recomputes the label from the answer values. For example, a cage holding 1 and 2
                // under "3+" gives 3 plus the sign "+", which is "3+".
                assertEquals("cage of " + puzzle.getGameId(), operation, result(cage, answers, operation));
            }
        }
    }

    /**
     * Returns the index of the only labelled cell in the cage, or -1 when none is, and fails on a
     * second label.
     */
    private static int firstLabelled(List<PuzzleCellInfo> cells, List<Integer> cage) {
        int labelled = -1;
        for (int i : cage) {
            if (!cells.get(i).getOperation().isEmpty()) {
                assertEquals("one label per cage", -1, labelled);
                labelled = i;
            }
        }
        return labelled;
    }

    private static String result(List<Integer> cage, List<String> answers, String operation) {
        List<Integer> values = new ArrayList<>();
        for (int i : cage) values.add(Integer.parseInt(answers.get(i)));
        // Stripping digits leaves only the sign, so "6×" becomes "×". A label with no sign leaves
        // "" and falls to the default case, which takes the single value.
        String sign = operation.replaceAll("[0-9]", "");
        int value;
        switch (sign) {
            case "+": value = values.stream().mapToInt(Integer::intValue).sum(); break;
            case "\u00D7": value = values.stream().reduce(1, (a, b) -> a * b); break;
            // Subtraction and division use only the first two values. Division puts the larger
            // value on top, so 2 and 6 give 3; subtraction takes the absolute difference, so 1 and
            // 3 give 2.
            case "-": value = Math.abs(values.get(0) - values.get(1)); break;
            case "\u00F7": value = Math.max(values.get(0), values.get(1)) / Math.min(values.get(0), values.get(1)); break;
            default: value = values.get(0);
        }
        // Rebuilds the label as number then sign, the same form getOperation returns.
        return value + sign;
    }

    @Test
    public void converterMarksGridEdgeWallsTargetsAndCages() {
        // Hand-made 3x3 with one T and S entry per cell, blank where the cell has no label, and 6
        // flags each in V and H. V's first 1 separates cells 0 and 1 while its 0 joins cells 1 and
        // 2; H's first 0 joins cells 0 and 3. The group checks below confirm this.
        PuzzleConverter.parse("A:1,2,3,2,3,1,3,1,2;T:3,6,,,2,,3,3,;S:+,*,,,-,,,+,;V:1,0,1,0,1,0;H:0,1,1,1,1,1");
        List<PuzzleCellInfo> cells = PuzzleConverter.convertToCellInfos(section("V"), section("H"), section("T"), section("S"), 3);
        assertEquals("3+", cells.get(0).getOperation());
        // The S entry "*" comes back as the × sign in the label.
        assertEquals("6\u00D7", cells.get(1).getOperation());
        assertEquals("", cells.get(2).getOperation());
        assertEquals(cells.get(0).getGroupId(), cells.get(3).getGroupId());
        assertEquals(cells.get(1).getGroupId(), cells.get(2).getGroupId());
        assertTrue(cells.get(0).getGroupId() != cells.get(1).getGroupId());
        assertEquals(cells.get(0).getRight(), cells.get(0).getLeft(), 0f);
        assertTrue(cells.get(0).getBottom() < cells.get(0).getTop());
        // A trailing comma still yields an empty ninth entry, so a section keeps one entry per
        // cell.
        assertEquals("", section("T").get(8));
    }

    @Test
    public void repositoryQueriesTheScreensRestOn() throws Exception {
        RepoPuzzleCellInfoEntity puzzles = repo().repoPuzzleCellInfoEntity;
        // Size 4 holds 20 puzzles with 4 easy ones; idOf indexes 0 to 3 within each level.
        List<ChoosePuzzleGameInfo> fours = puzzles.getPuzzleCellInfo(4);
        assertEquals(20, fours.size());
        int easy = 0;
        for (ChoosePuzzleGameInfo info : fours) if (info.getGameDifficulty().equals("easy")) easy++;
        assertEquals(4, easy);

        int firstHard = idOf(4, "hard", 0);
        // From the first hard puzzle the search returns the next id. The second argument is null
        // in every call here.
        assertEquals(firstHard + 1, puzzles.getNextPuzzleID(firstHard, null, 4));
        assertEquals("after the last easiest puzzle comes the first easy one", idOf(4, "easy", 0),
                puzzles.getNextPuzzleID(idOf(4, "easiest", 3), null, 4));
        // Finishing hard #1 makes the search from hard #0 skip it and land on hard #2.
        puzzles.setGameState(GameStateManager.FINISHED_GAME, idOf(4, "hard", 1));
        assertEquals("finished puzzles are skipped", idOf(4, "hard", 2), puzzles.getNextPuzzleID(firstHard, null, 4));
        int lastHard = idOf(4, "hard", 3);
        // After the last hard puzzle come the experts, which start locked, so the search returns
        // -1.
        assertEquals("locked expert puzzles end the search", -1, puzzles.getNextPuzzleID(lastHard, null, 4));

        int lastExpert = idOf(4, "expert", 3);
        assertEquals(GameStateManager.LOCKED_GAME, puzzles.getGameState(lastExpert));
        // unlockExpert moves experts from locked to not started, so the same search from the last
        // hard puzzle now reaches expert #0.
        puzzles.unlockExpert();
        assertEquals(GameStateManager.NOT_STARTED_GAME, puzzles.getGameState(lastExpert));
        assertEquals(idOf(4, "expert", 0), puzzles.getNextPuzzleID(lastHard, null, 4));
        assertEquals("nothing after the last level", -1, puzzles.getNextPuzzleID(lastExpert, null, 4));

        int newEasy = idOf(5, "easy", 3);
        assertEquals(GameStateManager.NEW_GAME, puzzles.getGameState(newEasy));
        // changeStateNewPuzzles changes only the size it is given: after size 4, the size-5 puzzle
        // is still new.
        puzzles.changeStateNewPuzzles(4);
        assertEquals("other sizes keep their new state", GameStateManager.NEW_GAME, puzzles.getGameState(newEasy));
        puzzles.changeStateNewPuzzles(5);
        assertEquals(GameStateManager.NOT_STARTED_GAME, puzzles.getGameState(newEasy));

        // No best time exists until one is created, and lookups match both size and level, so 5
        // hard stays null afterwards.
        assertNull(repo().repoBestTimeEntity.getBestTime(4, "hard"));
        BestTimeEntity best = new BestTimeEntity();
        best.setSize(4);
        best.setLevel("hard");
        best.setTime(42);
        repo().repoBestTimeEntity.getBestTimeDAO().create(best);
        assertNull(repo().repoBestTimeEntity.getBestTime(5, "hard"));
        assertEquals(42, repo().repoBestTimeEntity.getBestTime(4, "hard").getTime());
    }

    /**
     * Returns the gameId of the index-th puzzle of that size and level in ascending gameId order.
     * An index past the level's count throws.
     */
    private static int idOf(int size, String level, int index) throws Exception {
        return repo().repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO().queryBuilder().orderBy("gameId", true)
                .where().eq("size", size).and().eq("level", level).query().get(index).getGameId();
    }

    @Test
    public void importStoresNewStartedAndFinishedRecords() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String data = "A:1,2,3,2,3,1,3,1,2;T:3,6,,,2,,3,3,;S:+,*,,,-,,,+,;V:1,0,1,0,1,0;H:0,1,1,1,1,1";
        // Three records carry the same 3x3 puzzle: 501 has no play fields, 502 is played but
        // unfinished, and 503 is finished with duration 77.
        String records = "[" + record(501, data, "") + "," + record(502, data, ", \"played\": 1, \"finished\": 0")
                + "," + record(503, data, ", \"played\": 1, \"finished\": 1, \"duration\": 77") + "]";
        PuzzleParser.getParser().setNewPuzzles(records, activity);

        RepoPuzzleCellInfoEntity puzzles = repo().repoPuzzleCellInfoEntity;
        // The import is not finished when setNewPuzzles returns, so this polls until the last
        // record, 503, has a level, for at most 100 tries of 100 ms.
        for (int waited = 0; puzzles.getLevel(503) == null && waited < 100; waited++) Thread.sleep(100);
        assertEquals(GameStateManager.NEW_GAME, puzzles.getGameState(501));
        assertEquals(GameStateManager.STARTED_GAME, puzzles.getGameState(502));
        assertEquals(GameStateManager.FINISHED_GAME, puzzles.getGameState(503));
        assertEquals(data, puzzles.getData(501));
        assertEquals(3, puzzles.getSizeByGameID(502));
        // Every record has type 2 while its no and type_no are both 1, so this value shows which
        // field fills type_key.
        assertEquals("the record's type, not its number", "2", puzzles.getPuzzleCellInfoDAO()
                .queryRaw("SELECT type_key FROM puzzlecellinfoentity WHERE gameId=?", "501").getFirstResult()[0]);

        // A record without a played field gets no saved game. A played, unfinished one gets nine
        // blanks, one per cell.
        assertNull(repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(501));
        PuzzleCellEntity started = repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(502);
        assertEquals("         ", started.getNumbers());
        PuzzleCellEntity finished = repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(503);
        assertNotNull(finished);
        // A finished record's saved numbers are the answer section's digits joined:
        // 1,2,3,2,3,1,3,1,2 gives 123231312.
        assertEquals("123231312", finished.getNumbers());
        assertEquals(77, finished.getTime());
    }

    /**
     * Builds one import entry. The puzzle JSON is escaped and nested as a string under "puzzle",
     * and extra is spliced in before its closing brace.
     */
    private static String record(int id, String data, String extra) {
        String puzzle = "{\"size\": 3, \"operations\": \"adms\", \"no\": 1, \"type\": 2, \"level\": \"easy\", \"id\": " + id
                + ", \"type_no\": 1, \"free_at\": 0, \"data\": \"" + data + "\"" + extra + "}";
        return "{\"puzzle\": \"" + puzzle.replace("\"", "\\\"") + "\"}";
    }
}
