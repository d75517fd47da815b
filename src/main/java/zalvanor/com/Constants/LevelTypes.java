/*
 * Defines short codes for the arithmetic operation sets a level can use; levelTypeArray lists all
 * five in a fixed order.
 */
package zalvanor.com.Constants;

public class LevelTypes {
    public static final String ADD = "a";
    public static final String ADD_SUBTRACT = "as";
    public static final String MULTIPLY = "m";
    public static final String DIVIDE_MULTIPLY = "dm";
    public static final String ADD_SUBSTRACT_MULTIPLY_DIVIDE = "adms";
    public static final String[] levelTypeArray = {
            ADD, ADD_SUBTRACT, MULTIPLY, DIVIDE_MULTIPLY, ADD_SUBSTRACT_MULTIPLY_DIVIDE
    };
}
