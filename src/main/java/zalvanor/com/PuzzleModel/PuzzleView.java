/*
 * A GridView that shows the puzzle cells and tracks the current input mode: game, green note, red
 * note or clear. setMode stores the mode and asks the PuzzleViewAdapter to recolor the selected
 * cells. onModeChange only passes a requested mode to the registered listener and leaves
 * mCurrentMode to whoever calls setMode.
 */
package zalvanor.com.PuzzleModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class PuzzleView extends GridView {
    /**
     * Note codes, one for each note color.
     */
    public static final String GREEN_NOTE = "1";
    public static final String RED_NOTE = "2";

    /**
     * Mode codes used by getMode and setMode, and passed to the adapter and the listener.
     */
    public static final int GAME_MODE = 0x01;
    public static final int GREEN_NOTE_MODE = 0x02;
    public static final int RED_NOTE_MODE = 0x03;
    public static final int CLEAR_MODE = 0x04;

    private int mCurrentMode = GAME_MODE;
    private IPuzzleViewModeChangeListener modeListener;

    /**
     * The rows argument becomes the number of columns, which makes the grid square.
     */
    public PuzzleView(Context context, int rows) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setNumColumns(rows);
        this.setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    /**
     * Used when inflated from layout XML with no size given, so it defaults to 3 columns.
     */
    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setNumColumns(3);
        this.setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    public PuzzleView(Context context, AttributeSet attrs, int rows) {
        super(context, attrs);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setNumColumns(rows);
        this.setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    public List<PuzzleCell> getFilledItems() {
        return ((PuzzleViewAdapter) getAdapter()).getFilledItems();
    }

    public void setModeChangeListener(IPuzzleViewModeChangeListener listener) {
        this.modeListener = listener;
    }

    /**
     * The adapter must already be a PuzzleViewAdapter, because the cast is unchecked. The adapter
     * then re-sends the group selection and recolors the selected cells for the new mode.
     */
    public void setMode(int mode) {
        this.mCurrentMode = mode;
        ((PuzzleViewAdapter) this.getAdapter()).notifyGameModeChanged(mode);
    }

    /**
     * A listener must be set first, because a null modeListener throws here.
     */
    public void onModeChange(int mode) {
        modeListener.OnModeChanged(mode);
    }

    public int getMode() {
        return this.mCurrentMode;
    }

    /**
     * Receives the mode that a gesture on the grid asks for.
     */
    public interface IPuzzleViewModeChangeListener {
        void OnModeChanged(int mode);
    }
}
