/*
 * Holds a cell's border flags, operation label and group id, and turns each border flag into a
 * stroke width scaled by a proportion. That proportion is static and so is shared by every
 * instance.
 */
package zalvanor.com.PuzzleModel;

public class PuzzleCellInfo {
    private static float THICK_SIDE_WIDTH = 3;
    /**
     * Static, so the float constructor changes it for every PuzzleCellInfo, including ones built
     * earlier.
     */
    private static float proportion = 1;
    private String mOperation = "";
    private boolean mTop = false;
    private boolean mBottom = false;
    private boolean mRight = false;
    private boolean mLeft = false;
    /**
     * Stays -1 until a group is assigned.
     */
    private int mGroupId = -1;


    public PuzzleCellInfo() {
    }

    /**
     * Marks all four sides thick and sets the shared proportion.
     */
    public PuzzleCellInfo(float propVal) {
        mTop = true;
        mBottom = true;
        mRight = true;
        mLeft = true;
        proportion = propVal;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right) {
        this.mTop = top;
        this.mBottom = bottom;
        this.mLeft = left;
        this.mRight = right;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, String operation) {
        this.mTop = top;
        this.mBottom = bottom;
        this.mLeft = left;
        this.mRight = right;
        this.mOperation = operation;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, String operation, int groupId) {
        this.mTop = top;
        this.mBottom = bottom;
        this.mLeft = left;
        this.mRight = right;
        this.mOperation = operation;
        this.mGroupId = groupId;
    }

    public PuzzleCellInfo(boolean top, boolean bottom, boolean left, boolean right, int groupId) {
        this.mTop = top;
        this.mBottom = bottom;
        this.mLeft = left;
        this.mRight = right;
        this.mGroupId = groupId;
    }

    /**
     * "0" clears the side and any other integer sets it; non-numeric text makes parseInt throw.
     */
    public void setTop(String value) {
        this.mTop = Integer.parseInt(value) == 0 ? false : true;
    }

    public void setBottom(String value) {
        this.mBottom = Integer.parseInt(value) == 0 ? false : true;
    }

    public void setLeft(String value) {
        this.mLeft = Integer.parseInt(value) == 0 ? false : true;
    }

    public void setRight(String value) {
        this.mRight = Integer.parseInt(value) == 0 ? false : true;
    }

    public void setGroupId(int val) {
        this.mGroupId = val;
    }

    /**
     * The width is 3 for a thick side and 1 otherwise, divided by proportion, so proportion 2
     * gives 1.5 and 0.5. PuzzleCell draws a black edge when this value exceeds 1.
     */
    public float getTop() {
        return (mTop ? THICK_SIDE_WIDTH : 1) / proportion;
    }

    public float getBottom() {
        return (mBottom ? THICK_SIDE_WIDTH : 1) / proportion;
    }

    public float getLeft() {
        return (mLeft ? THICK_SIDE_WIDTH : 1) / proportion;
    }

    public float getRight() {
        return (mRight ? THICK_SIDE_WIDTH : 1) / proportion;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /**
     * Replaces a trailing * or / with the multiplication or division sign, so "12*" becomes "12×".
     * An empty string throws on charAt(-1).
     */
    public void setOperation(String operation) {
        char oper = operation.charAt(operation.length() - 1);
        if (String.valueOf(oper).equals("*")) {
            operation = operation.substring(0, operation.length() - 1) + "\u00D7";
        } else if (String.valueOf(oper).equals("/")) {
            operation = operation.substring(0, operation.length() - 1) + "\u00F7";
        }
        this.mOperation = operation;
    }

    public String getOperation()
    {
        return  this.mOperation;
    }

    @Override
    public String toString() {
        return "Left = " + getLeft() + " Right = " + getRight() + " Top = " + getTop() + " Bottom = " + getBottom() +
                " GroupId = " + getGroupId() + " Operation = " + getOperation();
    }
}
