/*
 * Supplies the PuzzleView with one PuzzleCell per PuzzleCellInfo. The cells are kept in
 * mPuzzleCells by position, which is also each cell's id, and their group listeners are kept at
 * the same positions in mSelectionListener. Touch handling groups ACTION_DOWN taps that fall in a
 * 60-pixel square within 300 ms. A double tap on the same cell in game mode schedules a switch to
 * green-note mode after 400 ms. A triple tap cancels that switch and asks for red-note or game
 * mode, depending on a setting. A press held over 500 ms clicks the cell and may open the number
 * pad. A click tells every group listener about the cell's group and colors the cell for the
 * current mode. The other methods read or overwrite cell state for undo snapshots, answer checks
 * and row or column lookups.
 */
package zalvanor.com.PuzzleModel;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import zalvanor.com.Events.IOnGroupSelected;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;
import zalvanor.com.ui.dialog.CustomNumbersDialog;

public class PuzzleViewAdapter extends BaseAdapter {

    /**
     * Passed to each new cell in getView, so setCellWidth has to be called before the grid is
     * first laid out.
     */
    private int mCellWidth;

    /**
     * Side length of the grid. It drives the row and column math and the rows × rows size check in
     * checkCorrectAnswer.
     */
    private int mRowCount = 3;
    private boolean mNoteEditMode = false;
    /**
     * Stays true until the last position has been built for the first time. While it is true,
     * getView returns recycled views unchanged.
     */
    private boolean mStartMode = true;
    /**
     * Set when the adapter is built from a saved puzzle, so getView creates fresh cells and copies
     * text and notes into them.
     */
    private boolean isStartedGame = false;
    private List<PuzzleCellInfo> mInfoList;
    private List<PuzzleCell> mPuzzleCells;
    private List<PuzzleCell> mPuzzleCellsStarted;
    private Context mContext;
    private ButtonClickModel mModel;
    /**
     * Indexed by cell position like mPuzzleCells. getSelected casts these entries back to
     * PuzzleCell.
     */
    private List<IOnGroupSelected> mSelectionListener;
    /**
     * Taps counted in the current area. TapCounter resets it to 0 when the window expires.
     */
    private int _lastTapCount = 0;
    private android.graphics.RectF _lastTapArea;
    private static final int RADIUS = 30;
    public ArrayList<CustomPoint> _points = new ArrayList<>();
    /**
     * Restarted on each ACTION_DOWN. It finishes only after 300 ms with no new tap, which closes
     * the tap sequence.
     */
    private TapCounter _tapCounter = new TapCounter(TAP_MAX_DELAY, TAP_MAX_DELAY);
    protected static final long TAP_MAX_DELAY = 300;
    private GreenNoteSelection changeToGreenNote = null;
    /**
     * ACTION_DOWN and ACTION_UP event times. A gap over 500 ms is treated as a long press.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Ids of the cells released in game mode. It is trimmed so every entry is the same id, which
     * makes its size count repeated releases on one cell.
     */
    private List<Integer> pushedCellID = new ArrayList<>();
    private final Object pushedCellIDLock = new Object();

    public PuzzleViewAdapter(Context context, List<PuzzleCellInfo> infoList, ButtonClickModel model) {
        mContext = context;
        mInfoList = infoList;
        mModel = model;
        mSelectionListener = new ArrayList<>();
        mPuzzleCells = new ArrayList<>();
    }

    public PuzzleViewAdapter(Context context, List<PuzzleCellInfo> infoList, ButtonClickModel model, List<PuzzleCell> startingPuzzle) {
        mContext = context;
        mInfoList = infoList;
        mModel = model;
        mSelectionListener = new ArrayList<>();
        mPuzzleCells = startingPuzzle;
        isStartedGame = true;
        mStartMode = false;
        mNoteEditMode = false;
    }


    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Builds a new PuzzleCell from the stored state instead of returning the stored cell
        // itself.
        PuzzleCell cell = new PuzzleCell(mContext, mInfoList.get(position), mRowCount);
        cell.setId(position);
        cell.setText(mPuzzleCells.get(position).getText());
        cell.setCellColor(mPuzzleCells.get(position).getCellColor());
        cell.setIsSelected(mPuzzleCells.get(position).getIsSelected());
        cell.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
        return cell;
    }

    public PuzzleCell getCellById(int id) {
        return mPuzzleCells.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final PuzzleCell puzzleCell;
        if (convertView == null) {
            // Returns the cell already stored for this position. A new cell is built only when
            // none exists yet or a saved game is being restored.
            if (!(mPuzzleCells.size() <= position || isStartedGame)) {
                return mPuzzleCells.get(position);
            } else {
                puzzleCell = new PuzzleCell(mContext, mInfoList.get(position), mCellWidth);
                if (isStartedGame) {
                    puzzleCell.setText(mPuzzleCells.get(position).getText());
                    puzzleCell.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
                }
                puzzleCell.setModel(mModel);
                puzzleCell.setRowCount(mRowCount);
                puzzleCell.setId(position);
                // Appended in build order, so its index matches the position only while positions
                // are built in order from 0.
                mSelectionListener.add(puzzleCell.getListener());

                puzzleCell.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Runs before the action checks, so _lastTapCount already includes this
                        // press by the time ACTION_UP is handled.
                        tapDetection(event);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startTime = event.getEventTime();
                        } else if(event.getAction() == MotionEvent.ACTION_UP) {

                            if(((PuzzleView)parent).getMode() == PuzzleView.GAME_MODE) {
                                try {
                                    synchronized (pushedCellIDLock) {
                                        // Example: [5,5] stays as it is after a second release on
                                        // cell 5. A release on cell 7 gives [5,5,7], which is not
                                        // uniform, so only [7] is kept.
                                        pushedCellID.add(view.getId());
                                        if(!pushedCellID.isEmpty()) {
                                            if (!equalsListItems(pushedCellID)) {
                                                pushedCellID = new ArrayList<>(pushedCellID.subList(pushedCellID.size() - 1, pushedCellID.size()));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    synchronized (pushedCellIDLock) {
                                        pushedCellID = new ArrayList<>();
                                        pushedCellID.add(view.getId());
                                    }
                                }
                            }
                            endTime = event.getEventTime();

                            // A double tap needs two taps in the area and two releases on the same
                            // cell. The green switch is delayed so that a third tap can cancel it.
                            if (_lastTapCount == 2 && ((PuzzleView)parent).getMode() == PuzzleView.GAME_MODE && pushedCellID.size() > 1) {
                                changeToGreenNote = new GreenNoteSelection(view, parent, pushedCellID);
                                parent.postDelayed(changeToGreenNote, 400);
                            } else if (_lastTapCount == 3 && pushedCellID.size() > 2) {
                                pushedCellID.clear();
                                if(InOutSetting.getInstance().getTripleTap(mContext)) {
                                    parent.removeCallbacks(changeToGreenNote);
                                    ((PuzzleView) parent).onModeChange(PuzzleView.RED_NOTE_MODE);
                                    view.performClick();
                                } else {
                                    parent.removeCallbacks(changeToGreenNote);
                                    ((PuzzleView) parent).onModeChange(PuzzleView.GAME_MODE);
                                }
                            }
                        } else if (event.getAction() > MotionEvent.ACTION_MOVE) {
                            endTime = 0;
                        }
                        // Checked on every event, but only an ACTION_UP held long enough passes.
                        // Example: down at 1000 and up at 1600 gives 600, which is over 500, so
                        // the cell is clicked and the event is consumed.
                        if(endTime - startTime > 500) {
                            startTime = 0;
                            endTime = 0;
                            view.performClick();
                            if(InOutSetting.getInstance().getPadMode(mContext)) {
                                new CustomNumbersDialog(mContext, mRowCount).show();
                            }
                            return true;
                        }
                        return false;
                    }
                });


                // Each group listener learns the clicked cell's group, the mode and the one-shot
                // note-edit flag. Game mode always selects the cell in yellow, and the note modes
                // toggle selection in their own color.
                puzzleCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PuzzleCell c = (PuzzleCell) view;

                        for (IOnGroupSelected listener : mSelectionListener) {
                            listener.handleGroupSelection(c.getGroupId(), ((PuzzleView) parent).getMode(), mNoteEditMode);
                        }

                        if (((PuzzleView)parent).getMode() == PuzzleView.GAME_MODE) {
                            c.setIsSelected(true, mContext.getResources().getColor(R.color.selected_yellow_item));
                        }
                        if (((PuzzleView)parent).getMode() == PuzzleView.RED_NOTE_MODE) {
                            c.setIsSelected(!c.getIsSelected(), mContext.getResources().getColor(R.color.red_note_color));
                        }
                        if (((PuzzleView)parent).getMode() == PuzzleView.GREEN_NOTE_MODE) {
                            c.setIsSelected(!c.getIsSelected(), mContext.getResources().getColor(R.color.green_note_color));
                        }
                        // The clicked cell is stored back at its id, and mNoteEditMode applies to
                        // this one click only.
                        mPuzzleCells.set(view.getId(), c);
                        mSelectionListener.set(view.getId(), (IOnGroupSelected) c);
                        mNoteEditMode = false;
                    }
                });

                // When the last position is built, the first cell is clicked to give an initial
                // selection, and both start flags are turned off.
                if (!mPuzzleCells.contains(puzzleCell)) {
                    if (mPuzzleCells.size() > position) {
                        mPuzzleCells.set(position, puzzleCell);
                        mSelectionListener.set(position, puzzleCell.getListener());
                    } else {
                        mPuzzleCells.add(puzzleCell);
                    }

                    if (position == mInfoList.size() - 1) {
                        mPuzzleCells.get(0).performClick();
                        mStartMode = false;
                        isStartedGame = false;
                    }
                }
            }
        } else {
            // A recycled view that is not yet stored takes on the stored state of this position
            // and replaces the stored cell.
            if (!mStartMode) {
                puzzleCell = (PuzzleCell) convertView;
                if (!mPuzzleCells.contains(puzzleCell)) {
                    puzzleCell.setId(position);
                    puzzleCell.setText(mPuzzleCells.get(position).getText());
                    puzzleCell.setCellColor(mPuzzleCells.get(position).getCellColor());
                    puzzleCell.setIsSelected(mPuzzleCells.get(position).getIsSelected());
                    puzzleCell.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
                    mPuzzleCells.set(position, puzzleCell);
                } else {
                    return puzzleCell;
                }
            } else {
                return convertView;
            }
        }

        return puzzleCell;
    }

    /**
     * Returns true only for a non-empty list whose entries all equal the first one. An empty list
     * gives false.
     */
    public boolean equalsListItems(List<Integer> nums) {
        if(!nums.isEmpty()){
            int expectedValue = nums.get(0);
            for(int num: nums){
                if(num != expectedValue){
                    return false;
                }
                expectedValue = num;
            }
        }
        else return false;
        return true;
    }

    /**
     * Only ACTION_DOWN counts. A tap in the current area raises the count up to 3. A fourth tap,
     * or a tap outside the area, records the finished sequence with addPoint and starts counting
     * again at 1. A tap outside also moves the area to a square with sides of 2 × RADIUS around
     * the new tap.
     */
    public boolean tapDetection(MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;

        _tapCounter.resetCounter();

        float tapX = event.getX();
        float tapY = event.getY();

        if (_lastTapArea != null) {
            if (_lastTapArea.contains(tapX, tapY) && _lastTapCount < 3) {
                _lastTapCount++;
            } else if (_lastTapArea.contains(tapX, tapY) && _lastTapCount >= 3) {
                addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                _lastTapCount = 1;
            } else {
                addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                _lastTapCount = 1;
                _lastTapArea = new android.graphics.RectF(tapX - RADIUS, tapY - RADIUS, tapX + RADIUS, tapY + RADIUS);
            }
        } else {
            _lastTapCount = 1;
            _lastTapArea = new android.graphics.RectF(tapX - RADIUS, tapY - RADIUS, tapX + RADIUS, tapY + RADIUS);
        }

        return true;
    }

    /**
     * Records a finished tap sequence as the center of its area and the number of taps.
     */
    void addPoint(float touchX, float touchY, int count) {
        this._points.add(new CustomPoint(new PointF(touchX, touchY), count));
    }
    public void setNoteEditMode(boolean editMode) {
        mNoteEditMode = editMode;
    }

    /**
     * Clears text, notes and selection on every stored cell and on a copy of each, then clicks the
     * first cell so that one cell is selected again.
     */
    public void refreshGrid() {

        for (int j = 0; j < getCount(); ++j) {
            PuzzleCell puzzleCell = (PuzzleCell)getItem(j);
            puzzleCell.setText("");
            puzzleCell.getNoteTextCoordinates().clear();
            puzzleCell.setIsSelected(false);
            mPuzzleCells.get(j).setText("");
            mPuzzleCells.get(j).getNoteTextCoordinates().clear();
            mPuzzleCells.get(j).setIsSelected(false);
        }

        mPuzzleCells.get(0).performClick();

    }

    /**
     * Gathers the cells in the same column and then in the same row, leaving out the cell itself.
     * Example with 3 rows and position 4: the column gives 1 and 7, and the row runs from 3 to 6,
     * giving 3 and 5, so the result is [1,7,3,5].
     */
    public List<PuzzleCell> getRowColNumbers(int position) {

        List<PuzzleCell> numbers = new ArrayList<>();

        int remainder = position % mRowCount;

        while (remainder < (mRowCount * mRowCount)) {
            if (remainder != position) {
                numbers.add(mPuzzleCells.get(remainder));
            }
            remainder += mRowCount;
        }

        int start = (position / mRowCount) * mRowCount;
        int end = (((position / mRowCount) + 1) * mRowCount);

        for (int i = start; i < end; i++) {
            if(i != position) {
                numbers.add(mPuzzleCells.get(i));
            }
        }

        return numbers;
    }

    /**
     * Writes a snapshot onto the stored cells by list index, so the snapshot must not have more
     * entries than the grid.
     */
    public void setNewCellList(List<PuzzleCellStepEntity> puzzleCells) {
        for(int i = 0; i < puzzleCells.size(); i++) {
            mPuzzleCells.get(i).setId(puzzleCells.get(i).getId());
            mPuzzleCells.get(i).setText(puzzleCells.get(i).getText());
            mPuzzleCells.get(i).setCellColor(puzzleCells.get(i).getCellColor());
            mPuzzleCells.get(i).setIsSelected(puzzleCells.get(i).isCellSelected());
            mPuzzleCells.get(i).setNoteTextCoordinates(puzzleCells.get(i).getNotes());
        }
    }

    /**
     * Returns the first selected cell in listener order, or null when no cell is selected.
     */
    public PuzzleCell getSelected() {
        for (int j = 0; j < mInfoList.size(); ++j) {
            PuzzleCell puzzleCell = (PuzzleCell)mSelectionListener.get(j);
            if (puzzleCell.isSelected()) {
                return puzzleCell;
            }
        }
        return null;
    }


    /**
     * The selected cells in position order. The result is never null, but it can be empty.
     */
    public ArrayList<PuzzleCell> getAllSelected() {
        ArrayList<PuzzleCell> cells = new ArrayList<>();

        for (int i = 0; i < mInfoList.size(); i++) {
            if (mPuzzleCells.get(i).isSelected()) {
                cells.add(mPuzzleCells.get(i));
            }
        }

        return cells;
    }

    /**
     * Returns false at once unless every cell is filled, which keeps filled index i aligned with
     * result index i. Every mismatch is marked, rather than stopping at the first one.
     */
    public boolean checkCorrectAnswer(List<String> result) {
        List<PuzzleCell> puzzleCells = getFilledItems();
        if (puzzleCells.size() != mRowCount * mRowCount) {
            return false;
        }

        boolean correct = true;
        for (int i = 0; i < puzzleCells.size(); i++) {
            if (!puzzleCells.get(i).getText().equals(result.get(i))) {
                if(InOutSetting.getInstance().getShowInvalid(mContext)) {
                    puzzleCells.get(i).animateCellColor(result.get(i));
                }
                correct = false;
            }
        }
        return correct;
    }

    /**
     * Clones the getItem copies. A cell whose clone fails is skipped after its stack trace is
     * printed, so the list can be shorter than the grid.
     */
    public List<PuzzleCell> getGridCells() {
        List<PuzzleCell> cells = new ArrayList<>();
        for (int i = 0; i < mInfoList.size(); i++) {
            try {
                cells.add(((PuzzleCell)getItem(i)).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return cells;
    }

    public void setCellWidth(int cellWidth) {
        this.mCellWidth = cellWidth;
    }

    public void setRowCount(int rowCount) {
        this.mRowCount = rowCount;
    }

    public List<PuzzleCell> getFilledItems() {
        List<PuzzleCell> cells = new ArrayList<>();
        for (PuzzleCell cell : mPuzzleCells) {
            if (cell.isFilled()) {
                cells.add(cell);
            }
        }
        return cells;
    }

    /**
     * Does nothing when no cell is selected. In game mode only the first selected cell is
     * recolored before returning. In the note modes every selected cell is recolored and stored
     * back.
     */
    public void notifyGameModeChanged(int mode) {
        List<PuzzleCell> selected = getAllSelected();
        if (selected == null || selected.size() == 0){
            return;
        }
        for (IOnGroupSelected listener : mSelectionListener) {
            listener.handleGroupSelection(selected.get(0).getGroupId(), mode, true);
        }
        for (PuzzleCell cell : selected) {
            if (mode == PuzzleView.GAME_MODE) {
                cell.setIsSelected(true, mContext.getResources().getColor(R.color.selected_yellow_item));
                return;
            }
            if (mode == PuzzleView.RED_NOTE_MODE) {
                cell.setIsSelected(true, mContext.getResources().getColor(R.color.red_note_color));
            }
            if (mode == PuzzleView.GREEN_NOTE_MODE) {
                cell.setIsSelected(true, mContext.getResources().getColor(R.color.green_note_color));
            }
            mPuzzleCells.set(cell.getId(), cell);
        }
    }

    /**
     * Posted with a delay after a double tap. When it runs, it asks for green-note mode, colors
     * the tapped cell green and clears the id list it was given.
     */
    private class GreenNoteSelection implements Runnable {

        View view;
        ViewGroup parent;
        List<Integer> cellID;

        public GreenNoteSelection(View view, ViewGroup parent, List<Integer> ID) {
            this.view = view;
            this.parent = parent;
            this.cellID = ID;
        }

        @Override
        public void run() {
            ((PuzzleView)parent).onModeChange(PuzzleView.GREEN_NOTE_MODE);
            ((PuzzleCell) view).setIsSelected(true, mContext.getResources().getColor(R.color.green_note_color));
            cellID.clear();
        }
    }

    /**
     * A one-shot countdown whose onFinish ends the current tap sequence. onTick is not used.
     */
    class TapCounter extends CountDownTimer {

        public TapCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //not used
        }

        @Override
        public void onFinish() {
            // Records the finished sequence and clears the area and the count, so the next tap
            // starts a new sequence.
            if (_lastTapArea != null){
                if(_lastTapCount > 0) {
                    addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                }
                _lastTapCount = 0;
                _lastTapArea = null;
            }
        }

        /**
         * Restarts the countdown from this tap, so the finish comes TAP_MAX_DELAY after the latest
         * ACTION_DOWN.
         */
        public void resetCounter() {
            start();
        }
    }

    /**
     * The center of a finished tap area together with how many taps it received.
     */
    class CustomPoint {

        private PointF point;
        private int count;

        public CustomPoint(PointF point, int count) {
            this.point = point;
            this.count = count;
        }
    }

}
