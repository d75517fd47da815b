/*
 * Callback for the puzzle function buttons: a press passes the grid and a mode, while undo, redo
 * and reset each return cell steps paired with an integer.
 */
package zalvanor.com.Events;

import java.util.List;
import java.util.Map;

import zalvanor.com.PuzzleModel.PuzzleCell;
import zalvanor.com.PuzzleModel.PuzzleCellStepEntity;

public interface IOnFunctionClicked {
    void onButtonPressed(List<PuzzleCell> puzzleGrid, int mode);
    Map.Entry<List<PuzzleCellStepEntity>, Integer> onUndo();
    Map.Entry<List<PuzzleCellStepEntity>, Integer> onRedo();
    Map.Entry<List<PuzzleCellStepEntity>, Integer> onResetState();
}
