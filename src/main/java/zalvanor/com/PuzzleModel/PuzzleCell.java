/*
 * A square grid cell view that draws its background, border, operation label, a placed number and
 * up to nine small note digits. It reacts to keypad broadcasts as an Observer of ButtonClickModel,
 * and its selection state decides which broadcasts it accepts. Notes live in a map from digit to
 * NoteTextCoordinates, and their positions are computed from the view size when a note is toggled.
 * onSizeChanged must therefore have run, and setRowCount must have been called, before notes can
 * appear. Color flashes run through a ValueAnimator that rewrites the fill color on each frame.
 */
package zalvanor.com.PuzzleModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import zalvanor.com.Events.IOnGroupSelected;
import zalvanor.com.R;

import org.apache.http.message.BasicNameValuePair;

public class PuzzleCell extends View implements Observer, IOnGroupSelected, Cloneable {

    /**
     * Notes 1 to 5 share the bottom row; higher digits go on a second row above it.
     */
    private static final int MAX_ROW_ITEM = 5;
    private static final int MARGIN_LEFT_RIGHT = 15;
    private final int mUnSelectedColor = Color.WHITE;
    private Context mContext;
    private int mCellSize;
    // Coordinates of current cell operation
    private int mOperCoordX = 0;
    private int mOperCoordY = 0;
    private int mOperCoordTextSize = 0;
    // Cell data(number)
    private int mContentNumberX = 0;
    private int mContentNumberY = 0;
    private int mContentNumberTextSize = 0;
    // Cell notes
    private int mNoteNumberSize = 0;
    private PuzzleCellInfo mCellInfo;
    private int mViewWidth, mViewHeight;
    /**
     * Keyed by note digit; a key is present only while that note is shown, and
     * getNoteTextCoordinates hands out this live map.
     */
    private Map<Integer, NoteTextCoordinates> mNoteTextCoordinates;
    /**
     * Labels drawn for note keys are looked up at key minus one, so only keys 1 to 9 can be drawn.
     */
    private List<String> mSmallNumberList;
    private Paint fillPaint, strokePaint, textPaint, grayLine, blackLine;
    private boolean selected = false;
    private String mContainerText = "";
    /**
     * The largest note digit that setNoteText accepts; it stays 0 until setRowCount is called, so
     * every note is ignored until then.
     */
    private int mRowCount;
    private int mCellColor = Color.WHITE;
    private int mContentTextColor = Color.BLACK;
    /**
     * Kept so that startAnimation can tell whether a flash is still running.
     */
    private ValueAnimator animator;
    private final int mGroupSelectionColor;
    private final int mSelectedColor;
    private final int mRedNoteColor;
    private final int mGreenNoteColor;
    private final int mRedNoteTextColor;
    private final int mGreenNoteTextColor;


    public PuzzleCell(Context context, PuzzleCellInfo info, int cellSize) {
        super(context);
        mSmallNumberList = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9");
        mContext = context;
        mGroupSelectionColor = mContext.getResources().getColor(R.color.selected_group_item);
        mSelectedColor = mContext.getResources().getColor(R.color.selected_yellow_item);
        mRedNoteColor = mContext.getResources().getColor(R.color.red_note_color);
        mGreenNoteColor = mContext.getResources().getColor(R.color.green_note_color);
        mRedNoteTextColor = mContext.getResources().getColor(R.color.small_text_red);
        mGreenNoteTextColor = mContext.getResources().getColor(R.color.small_text_green);
        // Ensures onDraw is called for this custom View.
        setWillNotDraw(false);
        this.mCellInfo = info;
        this.mCellSize = cellSize;
        // init runs after mCellSize is stored because it sizes the layout params from that value.
        init();
    }

    public void setRowCount(int value) {
        mRowCount = value;
    }

    /**
     * The model then delivers every broadcast pair to update.
     */
    public void setModel(ButtonClickModel model) {
        model.addObserver(this);
    }

    /**
     * Clones each entry so that later toggles on this cell do not touch the coordinate objects of
     * the source map.
     */
    public void setNoteTextCoordinates(Map<Integer, NoteTextCoordinates> noteTextCoordinates) {
        mNoteTextCoordinates = new HashMap<>();
        for(Map.Entry<Integer,PuzzleCell.NoteTextCoordinates> entry : noteTextCoordinates.entrySet()) {
            mNoteTextCoordinates.put(entry.getKey(), entry.getValue().clone());
        }
    }

    public Map<Integer, NoteTextCoordinates> getNoteTextCoordinates() {
        return mNoteTextCoordinates;
    }

    private void init() {
        mNoteTextCoordinates = new HashMap<>();
        strokePaint = new Paint();
        fillPaint = new Paint();

        setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));

        mCellColor = mUnSelectedColor;

        grayLine = new Paint();
        grayLine.setColor(Color.LTGRAY);
        grayLine.setStrokeWidth(1.8f);

        blackLine = new Paint();
        blackLine.setColor(Color.BLACK);
        blackLine.setStrokeWidth(3.2f);

        textPaint = new Paint();
        textPaint.setColor(mContentTextColor);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses integer division on the current view size. For a 120 by 120 view the label sits at (3,
     * 30) with size 30, the number at (40, 95) with size 60, and notes use size 28.
     */
    public void calcCoordinates() {
        // Calc operation coordinates
        mOperCoordX = 3;
        mOperCoordY = mViewHeight / 4;
        mOperCoordTextSize = mViewHeight / 4;

        // Set cell content number coordinates
        mContentNumberX = mViewWidth / 2 - mViewWidth / 6;
        mContentNumberY = mViewHeight / 2 + mViewHeight / 6 + mViewHeight / 8;
        mContentNumberTextSize = mViewHeight / 2;

        // Calc notes coordinates
        mNoteNumberSize = mViewHeight / 4 - 2;
    }

    /**
     * Placing a number removes the note of the same digit, and a non-empty value that is not an
     * integer makes parseInt throw. An empty value only clears the number.
     */
    public void setText(String value) {
        mContainerText = value;
        if (!value.isEmpty()) {
            if(mNoteTextCoordinates.containsKey(Integer.parseInt(value))) {
                mNoteTextCoordinates.remove(Integer.parseInt(value));
            }
        }
        invalidate();
    }

    public void setText(Integer value) {
        setText(String.valueOf(value));
    }

    public String getText() {
        return mContainerText;
    }

    /**
     * Both clear only while the cell is selected; update uses them for CLEAR_MODE.
     */
    private void clearContent() {
        if (getIsSelected()) mContainerText = "";
        invalidate();
    }

    private void clearNotes() {
        if (getIsSelected()) {
            mNoteTextCoordinates.clear();
            invalidate();
        }
    }

    public boolean getIsSelected() {
        return selected;
    }

    /**
     * Deselecting always paints the cell white, whatever color is passed.
     */
    public void setIsSelected(boolean value, int color) {
        selected = value;
        if (value) {
            setCellColor(color);
        } else {
            setCellColor(Color.WHITE);
        }
    }

    /**
     * Changes only the flag, without recoloring or redrawing.
     */
    public void setIsSelected(boolean value) {
        selected = value;
    }

    public int getGroupId() {
        return mCellInfo.getGroupId();
    }

    /**
     * Reports this cell's own flag, not the View selection state set through setSelected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isFilled() {
        return !mContainerText.isEmpty();
    }

    public void setCellColor(int color) {
        mCellColor = color;
        invalidate();
    }

    public int getCellColor() {
        return mCellColor;
    }

    /**
     * Toggles the note for value: an existing note is removed and a missing one is placed, and
     * values above mRowCount are ignored. For a width of 120, sectorWidth is 90. With mRowCount 6,
     * note 3 goes to x = 90/5*2+15 = 51 near the bottom edge, and note 6 goes to x = 15+5 = 20 on
     * the row at three quarters of the height.
     */
    public void setNoteText(String text, int color) {
        int value = Integer.parseInt(text);
        if(value > mRowCount) return;
        NoteTextCoordinates noteText = new NoteTextCoordinates();
        int sectorWidth = mViewWidth - MARGIN_LEFT_RIGHT*2;
        int yOffset = 5;  // to protect the lines from being crossed
        if (value <= MAX_ROW_ITEM) {
            // With fewer than five digits, the bottom row is split into only mRowCount slots.
            int itemCount = mRowCount >= MAX_ROW_ITEM ? MAX_ROW_ITEM : mRowCount;
            noteText.mX = sectorWidth / itemCount * (value - 1) + MARGIN_LEFT_RIGHT;    // the first row of notes
            noteText.mY = mViewHeight - yOffset;
        } else {
            noteText.mX = sectorWidth / 4 * (value - (MAX_ROW_ITEM + 1)) + MARGIN_LEFT_RIGHT + yOffset;    // the second row of notes
            noteText.mY = mViewHeight * 3 / 4 - yOffset;
        }

        noteText.mColor = color;

        if(mNoteTextCoordinates.containsKey(value)) {
            mNoteTextCoordinates.remove(value);
        } else {
            mNoteTextCoordinates.put(value, noteText);
        }

        // Redraws only when no number hides the notes and the color is one of the two note text
        // colors; otherwise the map changes without an immediate redraw.
        if(mContainerText.isEmpty() &&
                (color == mGreenNoteTextColor ||
                color == mRedNoteTextColor)) {
            invalidate();
        }
    }

    /**
     * Draws the background and border first, then the operation label, the number and the notes.
     * Notes show only while the cell has no number, and entries still at the -1 default position
     * are skipped.
     */
    @Override
    final protected void onDraw(Canvas canvas) {
        canvas.save();
        strokePaint.setColor(Color.BLACK); // default color
        strokePaint.setStyle(Paint.Style.FILL);

        // Coordinates are recomputed on every draw so they follow the latest size.
        calcCoordinates();
        textPaint.setTextSize(mOperCoordTextSize);
        textPaint.setColor(Color.BLACK);

        fillPaint.setColor(mCellColor);
        fillPaint.setStyle(Paint.Style.FILL);

        Rect rect = canvas.getClipBounds();
        drawCellsByLines(canvas, rect);

        canvas.drawText(mCellInfo.getOperation(), mOperCoordX, mOperCoordY, textPaint);

        textPaint.setTextSize(mContentNumberTextSize);

        canvas.drawText(mContainerText, mContentNumberX, mContentNumberY, textPaint);

        // draw notes
        textPaint.setTextSize(mNoteNumberSize);
        if(mContainerText.isEmpty()) {
            for (Map.Entry<Integer, PuzzleCell.NoteTextCoordinates> entry : mNoteTextCoordinates.entrySet()) {
                if (!((entry.getValue().mY == -1) || (entry.getValue().mX == -1))) {
                    textPaint.setColor(entry.getValue().mColor);
                    canvas.drawText(mSmallNumberList.get(entry.getKey() - 1), entry.getValue().mX, entry.getValue().mY, textPaint);
                }
            }
        }

        canvas.restore();
    }

    /**
     * Draws a thin gray outline, then overdraws in black each side whose PuzzleCellInfo width
     * exceeds 1. With proportion 1 these are exactly the flagged sides (3 against 1); with
     * proportion 3 no side qualifies.
     */
    private void drawCellsByLines(Canvas canvas, Rect rect) {
        canvas.drawRect(rect, fillPaint); //draw colored background
        // Thin border on every side
        canvas.drawLine(rect.top, rect.left, rect.bottom, rect.left, grayLine); //top side
        canvas.drawLine(rect.top, rect.left, rect.top, rect.right, grayLine); //left side
        canvas.drawLine(rect.top, rect.right, rect.bottom, rect.right, grayLine); //bottom side
        canvas.drawLine(rect.bottom, rect.left, rect.bottom, rect.right, grayLine); //right side

        if (mCellInfo.getTop() > 1) {
            canvas.drawLine(rect.top, rect.left, rect.bottom, rect.left, blackLine); //top side
        }
        if (mCellInfo.getLeft() > 1) {
            canvas.drawLine(rect.top, rect.left, rect.top, rect.right, blackLine); //left side
        }
        if (mCellInfo.getBottom() > 1) {
            canvas.drawLine(rect.top, rect.right, rect.bottom, rect.right, blackLine); //bottom side
        }
        if (mCellInfo.getRight() > 1) {
            canvas.drawLine(rect.bottom, rect.left, rect.bottom, rect.right, blackLine); //right side
        }
    }

    private void drawCellsByRect(Canvas canvas, Rect rect) {
        canvas.drawRect(rect, strokePaint); // draw black cells border

        // Inner rectangle inset by the border widths
        canvas.drawRect(new RectF(
                mCellInfo.getLeft(),
                mCellInfo.getTop(),
                (rect.right - mCellInfo.getRight()),
                (rect.bottom - mCellInfo.getBottom())), fillPaint); //draw colored background
    }

    /**
     * Stores the size that calcCoordinates and setNoteText read. After a width change that follows
     * the first layout, the cell remeasures with an unspecified spec.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewWidth = w;
        mViewHeight = h;

        if (w != oldW && oldW != 0) {
            measure(0, 0);
        }
    }

    /**
     * Data must be a Map.Entry with an Integer mode key. In GAME_MODE, selected cells take a
     * String value as their number, while a BasicNameValuePair value sets its name as the text of
     * the one cell whose id equals its parsed value. Note modes toggle the digit on selected
     * cells, and CLEAR_MODE wipes the number and notes of selected cells.
     */
    @Override
    public void update(Observable observable, Object data) {
        Map.Entry pair = (Map.Entry) data;
        if ((int) pair.getKey() == PuzzleView.GAME_MODE) {
            if (selected) {
                mContentTextColor = Color.BLACK;
                if (pair.getValue() instanceof String) {
                    setText(pair.getValue().toString());
                }
            }
            if (pair.getValue() instanceof BasicNameValuePair) {
                if (getId() == Integer.parseInt(((BasicNameValuePair) pair.getValue()).getValue())) {
                    setText(((BasicNameValuePair) pair.getValue()).getName());
                }
            }
        } else if ((int) pair.getKey() == PuzzleView.RED_NOTE_MODE) {
            if (selected) {
                setNoteText(pair.getValue().toString(), mRedNoteTextColor);
            }
        } else if ((int) pair.getKey() == PuzzleView.GREEN_NOTE_MODE) {
            if (selected) {
                setNoteText(pair.getValue().toString(), mGreenNoteTextColor);
            }
        } else if((int) pair.getKey() == PuzzleView.CLEAR_MODE) {
            this.clearContent();
            this.clearNotes();
        }
    }

    @Override
    public void handleGroupSelection(
            int groupId, int mode, boolean deselect) {
        // In mode 1, setCellColor overrides the white set by deselection, so cells of the chosen
        // group end up highlighted. In other modes, cells are deselected only when deselect is
        // true.
        if(mode == PuzzleView.GAME_MODE) {
            setIsSelected(false, mUnSelectedColor);
            if (mCellInfo.getGroupId() == groupId) {
                setCellColor(mGroupSelectionColor);
            } else {
                setCellColor(mUnSelectedColor);
            }
        } else {
            if(deselect) {
                setIsSelected(false, mUnSelectedColor);
            }
        }
    }

    public NoteTextCoordinates getInstanceOfNoteTextCoordinates() {
        return new NoteTextCoordinates();
    }

    /**
     * An inner class, so each instance reads resources through the enclosing cell's context. The
     * -1 coordinates mark a note that onDraw skips; setNoteText always overwrites them.
     */
    public class NoteTextCoordinates implements Cloneable {
        public Integer mX;
        public Integer mY;
        public Integer mColor;

        public NoteTextCoordinates() {
            mX = -1;
            mY = -1;
            mColor = mContext.getResources().getColor(R.color.small_text_green);
        }

        /**
         * The fields are immutable Integers, so the copy does not depend on other.
         */
        public NoteTextCoordinates(NoteTextCoordinates other) {
            this.mX = other.mX;
            this.mY = other.mY;
            this.mColor = other.mColor;
        }

        /**
         * A shallow copy is enough because all fields are Integers. The catch returns an unplaced
         * default and is not reached while the class implements Cloneable.
         */
        @Override
        public NoteTextCoordinates clone() {
            try {
                return (NoteTextCoordinates) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return new NoteTextCoordinates();
            }
        }

    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the note map, paints, cell info
     * and animator with this cell.
     */
    @Override
    public PuzzleCell clone() throws CloneNotSupportedException {
        return (PuzzleCell) super.clone();
    }

    /**
     * Cells match on text, view id, selection, color and the number of notes; which digits are
     * noted, and where, is not compared.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if(object instanceof PuzzleCell) {
            PuzzleCell cell = (PuzzleCell) object;
            if (this.mContainerText.equals(cell.mContainerText)
                    && this.getId() == cell.getId()
                    && this.getIsSelected() == cell.getIsSelected()
                    && this.mNoteTextCoordinates.size() == cell.mNoteTextCoordinates.size()
                    && this.mCellColor == cell.mCellColor) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public int getInstance() {
        return this.getId();
    }

    /**
     * Built from view id and group id: id 10 in group 2 gives 8 + 10 + 8 = 26.
     */
    @Override
    public int hashCode() {
        return 8 + getId() + getGroupId() * 4;
    }

    /**
     * Flashes green when the shown number equals number and red otherwise; for a cell showing "4",
     * passing "4" flashes green and passing "5" flashes red.
     */
    public void animateCellColor(String number) {
        if(mContainerText.equals(number)) {
            startAnimation(mCellColor, mGreenNoteColor);
        } else {
            startAnimation(mCellColor, mRedNoteColor);
        }
    }

    public void animateCellColor() {
        startAnimation(mCellColor, mRedNoteColor);
    }

    /**
     * Starts a new flash only when no animator is running, so a call during a running flash is
     * dropped. Each frame writes the interpolated color into mCellColor and redraws, and the
     * single reverse repeat brings the color back to colorFrom after about one second.
     */
    private void startAnimation(int colorFrom, int colorTo) {
        if(animator == null || (animator != null && !animator.isStarted())) {
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mCellColor = (int) animator.getAnimatedValue();
                    invalidate();
                }
            });

            animator.setDuration(500);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    public IOnGroupSelected getListener() {
        return this;
    }
}
