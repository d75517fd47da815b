/*
 * Integer codes 0 to 4 for game states; the fields are non-final, so any code can reassign them.
 */
package zalvanor.com.Constants;

public class GameStateManager {

	// Recording game status

	public static int NOT_STARTED_GAME = 0;

	public static int STARTED_GAME = 1;

	public static int FINISHED_GAME = 2;

	public static int LOCKED_GAME = 3;

	public static int NEW_GAME = 4;
}
