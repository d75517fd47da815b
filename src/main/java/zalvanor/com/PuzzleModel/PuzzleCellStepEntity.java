/*
 * Plain holder of one cell's text, id, fill color, selection and notes, with value equality and a
 * matching hash over all five fields.
 */
package zalvanor.com.PuzzleModel;

import java.util.Map;
import java.util.Objects;

/**
 * The container for properties of a single Cell
 */
public class PuzzleCellStepEntity {


    /**
     * Package-private, so code in this package can read the fields without the accessors.
     */
    String mText;
    int mId;
    int mCellColor;
    boolean mIsCellSelected;
    Map<Integer, PuzzleCell.NoteTextCoordinates> mNotes;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getCellColor() {
        return mCellColor;
    }

    public void setCellColor(int cellColor) {
        mCellColor = cellColor;
    }

    public boolean isCellSelected() {
        return mIsCellSelected;
    }

    public void setIsCellSelected(boolean isSelected) {
        mIsCellSelected = isSelected;
    }

    public Map<Integer, PuzzleCell.NoteTextCoordinates> getNotes() {
        return mNotes;
    }

    public void setNotes(Map<Integer, PuzzleCell.NoteTextCoordinates> notes) {
        mNotes = notes;
    }

    /**
     * Notes compare through Map.equals, and NoteTextCoordinates defines no equals, so note entries
     * match only when they are the same objects. Null fields compare equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PuzzleCellStepEntity)) return false;
        PuzzleCellStepEntity other = (PuzzleCellStepEntity) o;
        return mId == other.mId && mCellColor == other.mCellColor && mIsCellSelected == other.mIsCellSelected
                && Objects.equals(mText, other.mText) && Objects.equals(mNotes, other.mNotes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mText, mId, mCellColor, mIsCellSelected, mNotes);
    }

}
