/*
 * Immutable record of one listed puzzle: the constructor stores the four values as given, without
 * checks, and the getters only read them back, so an instance never changes after it is built.
 */
package zalvanor.com;

/**
 * One puzzle of the choose-puzzle lists: its id, state, difficulty and operation letters.
 */
public class ChoosePuzzleGameInfo {
    private final int gameID;
    /**
     * Kept as an int exactly as passed in.
     */
    private final int gameState;
    private final String gameDifficulty;
    private final String gameOperations;

    public ChoosePuzzleGameInfo(int gameID, int gameState, String gameDifficulty, String gameOperations) {
        this.gameID = gameID;
        this.gameState = gameState;
        this.gameDifficulty = gameDifficulty;
        this.gameOperations = gameOperations;
    }

    public int getGameID() {
        return gameID;
    }

    public int getGameState() {
        return gameState;
    }

    public String getGameDifficulty() {
        return gameDifficulty;
    }

    public String getGameOperations() {
        return gameOperations;
    }
}
