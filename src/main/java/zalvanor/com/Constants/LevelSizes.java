/*
 * Holds board-size labels and difficulty names shared across the app. getPuzzleSize builds a fresh
 * map from sizes 3 to 9 to labels such as "5x5" on every call, so a caller that changes its map
 * does not affect others.
 */
package zalvanor.com.Constants;

import java.util.HashMap;
import java.util.Map;

public class LevelSizes {
    private LevelSizes(){}

    public static final int LEVEL_SIZE_THREE = 3;
    public static final String THREE_ON_THREE = "3x3";
    public static final String FOUR_ON_FOUR = "4x4";
    public static final String FIVE_ON_FIVE = "5x5";
    public static final String SIX_ON_SIX = "6x6";
    public static final String SEVEN_ON_SEVEN = "7x7";
    public static final String EIGHT_ON_EIGHT = "8x8";
    public static final String NINE_ON_NINE = "9x9";

    /**
     * GoogleAnalytics matches these names case-insensitively when choosing a level event, so
     * incoming values may differ in case.
     */
    public final static String EASIEST = "easiest";
    public final static String EASY = "easy";
    public final static String MEDIUM = "medium";
    public final static String HARD = "hard";
    public final static String EXPERT = "expert";

    public static final Map<Integer, String> getPuzzleSize(){
        Map<Integer, String> puzzleMap = new HashMap<Integer, String>();
        puzzleMap.put(3, THREE_ON_THREE);
        puzzleMap.put(4, FOUR_ON_FOUR);
        puzzleMap.put(5, FIVE_ON_FIVE);
        puzzleMap.put(6, SIX_ON_SIX);
        puzzleMap.put(7, SEVEN_ON_SEVEN);
        puzzleMap.put(8, EIGHT_ON_EIGHT);
        puzzleMap.put(9, NINE_ON_NINE);
        return puzzleMap;
    }
}
