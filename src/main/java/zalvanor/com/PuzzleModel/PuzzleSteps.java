/*
 * Keeps an undo and redo history of whole-grid snapshots, each holding every cell's id, text,
 * color, selection and notes together with the mode in force when it was taken. onButtonPressed
 * builds a snapshot and appends it, unless it matches the step currently shown. onUndo and onRedo
 * move mState and return the snapshot at index size - mState - 1. At either end they return null
 * and leave mState unchanged. onResetState hands back the oldest snapshot and empties the history.
 */
package zalvanor.com.PuzzleModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalvanor.com.Events.IOnFunctionClicked;

/**
 * Undo and redo history of grid snapshots, each paired with the mode in force when it was taken.
 * mState counts steps back from the newest snapshot, so 0 means the newest.
 */
public class PuzzleSteps implements IOnFunctionClicked {

    /**
     * Snapshots in the order they were taken, so index 0 is the oldest and the last index is the
     * newest.
     */
    private List<Map.Entry<List<PuzzleCellStepEntity>, Integer>> mPuzzleCellsStates = new ArrayList<>();
    /**
     * Stays within 0..size-1 while the list is non-empty, so size - mState - 1 is always a valid
     * index.
     */
    private int mState = 0;

    public PuzzleSteps() {
    }

    @Override
    public Map.Entry<List<PuzzleCellStepEntity>, Integer> onUndo() {
        if (mPuzzleCellsStates.size() == 0) {
            return null;
        }
        // Example with 3 snapshots: mState goes 0 to 1, which shows index 1. A later undo moves to
        // index 0. A third undo makes mState 3, which fails the size check, so mState is set back
        // to 2 and null is returned.
        mState = mState + 1;
        if (mPuzzleCellsStates.size() <= mState) {
            mState = mState - 1;
            return null;
        }
        return mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
    }

    @Override
    public Map.Entry<List<PuzzleCellStepEntity>, Integer> onRedo() {
        if (mPuzzleCellsStates.size() == 0) {
            return null;
        }
        // At the newest step, mState drops to -1, is put back to 0, and null tells the caller
        // there is nothing to redo.
        mState = mState - 1;
        if (mState < 0) {
            mState = 0;
            return null;
        }
        if (mPuzzleCellsStates.size() <= mState) {
            mState = mState + 1;
            return null;
        }
        return mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
    }

    @Override
    public void onButtonPressed(List<PuzzleCell> puzzleCells,int mode) {
        // Cells are stored in the order they are given, and isShownState relies on that order when
        // it compares two snapshots position by position.
        List<PuzzleCellStepEntity> steps = new ArrayList<>(puzzleCells.size());
        for (PuzzleCell cell : puzzleCells) {
            PuzzleCellStepEntity entity = new PuzzleCellStepEntity();
            entity.setId(cell.getId());
            entity.setText(cell.getText());
            entity.setCellColor(cell.getCellColor());
            entity.setIsCellSelected(cell.getIsSelected());
            entity.setNotes(cell.getNoteTextCoordinates());
            steps.add(entity);
        }
        Map.Entry<List<PuzzleCellStepEntity>, Integer> state = new AbstractMap.SimpleEntry<>(steps,mode);
        // A snapshot equal to the step shown, under the same mode, is not stored again. One equal to
        // an older step is.
        if (isShownState(state)) {
            return;
        }
        mPuzzleCellsStates.add(state);
    }

    @Override
    public Map.Entry<List<PuzzleCellStepEntity>, Integer> onResetState() {
        if (mPuzzleCellsStates.size() == 0) {
            return null;
        }
        // Read before clear(), because clear() discards it. The caller gets the starting state
        // back even though the history is emptied.
        Map.Entry<List<PuzzleCellStepEntity>, Integer> oldest = mPuzzleCellsStates.get(0);
        mPuzzleCellsStates.clear();
        mState = 0;
        return oldest;
    }

    public Map.Entry<List<PuzzleCellStepEntity>, Integer> getShownState() {
        // Needs a non-empty list, otherwise the index is -1 and get throws. isShownState checks
        // the size before calling this.
        return mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
    }

    private boolean isShownState(Map.Entry<List<PuzzleCellStepEntity>, Integer> entry) {
        boolean contains = false;
        if (mPuzzleCellsStates.size() > 0) {
            Map.Entry<List<PuzzleCellStepEntity>, Integer> state = getShownState();
            // The mode must match first. A grid that looks the same but was taken under another
            // mode still counts as a new step.
            if (state.getValue() == entry.getValue()) {
                contains = true;
                // Every position is compared, and any single mismatch makes the whole snapshot
                // count as different.
                for(int i = 0; i < state.getKey().size(); i++) {
                    PuzzleCellStepEntity shown = state.getKey().get(i);
                    PuzzleCellStepEntity taken = entry.getKey().get(i);
                    if (!shown.equals(taken)) {
                        contains = false;
                    }
                }
                if (contains) {
                    return true;
                }
            }
        }
        return contains;
    }
}
