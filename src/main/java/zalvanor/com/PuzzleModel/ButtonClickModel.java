/*
 * Broadcasts keypad input to observing cells as (mode, value) pairs, and edits the selected cells
 * of a PuzzleViewAdapter directly for auto-notes and deletion. Each broadcast sets the changed
 * flag before notifying, because Observable delivers nothing while that flag is clear. Observing
 * PuzzleCell instances read the mode key to decide whether the value is a number, a note or an
 * entry aimed at one cell by id. Auto-notes and deletion instead act on the cells from
 * getAllSelected and redraw those cells themselves.
 */
package zalvanor.com.PuzzleModel;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;

import org.apache.http.message.BasicNameValuePair;

public class ButtonClickModel extends Observable {

    private Context mContext;

    public ButtonClickModel(Context context) {
        mContext = context;
    }

    /**
     * Sends the pressed number with its mode; every observing cell receives the same pair, and in
     * number and note modes only the selected ones act on it.
     */
    public void buttonClicked(int mode, String number) {
        AbstractMap.SimpleEntry pair = new AbstractMap.SimpleEntry(mode, number);
        setChanged();
        notifyObservers(pair);
    }

    /**
     * With auto-notes on, rebuilds each selected cell's notes from the numbers already in its row
     * and column. Otherwise it broadcasts every number from 1 to combinationCount as a note toggle
     * for the selected cells.
     */
    public void setAllNumberNote(int mode, int combinationCount, PuzzleViewAdapter puzzleViewAdapter) {
        ArrayList<PuzzleCell> selected;
        PuzzleCell cell;
        List<PuzzleCell> cellList;
        ArrayList<String> foundNumbers = new ArrayList<>();
        ArrayList<String> contentNumbers = new ArrayList<>();
        boolean autoNotes = InOutSetting.getInstance().getAutoNotes(mContext);

        if (autoNotes) {
            selected = puzzleViewAdapter.getAllSelected(); //get here selected source cells
            for (int index = 0; index < selected.size(); index++) {  // iterate through selected source cells
                cell = selected.get(index);
                cellList = puzzleViewAdapter.getRowColNumbers(cell.getId()); //get cells of the same row&col
                foundNumbers.clear();
                contentNumbers.clear();
                for (int j = 0; j < cellList.size(); j++) { //go through row and col cells for exclude numbers
                    if (cellList.get(j).getText() != "" && !foundNumbers.contains(cellList.get(j).getText())) {
                        foundNumbers.add(cellList.get(j).getText());  //add only content that does not already exist
                        contentNumbers.add(cellList.get(j).getText());
                    }
                }
                // In red mode, when the row and column hold no numbers, every candidate is noted
                // instead. For combinationCount 4 and a row and column holding 2 and 4, red notes
                // become 2 and 4 and green notes become 1 and 3.
                if (foundNumbers.isEmpty()) {
                    for (int i = 1; i < combinationCount + 1; i++) {  //add every number
                        contentNumbers.add(String.valueOf(i));
                    }
                }

                int color = mContext.getResources().getColor(R.color.small_text_red);
                if (mode == PuzzleView.GREEN_NOTE_MODE) {   //add green number notes
                    color = mContext.getResources().getColor(R.color.small_text_green);
                    contentNumbers.clear();
                    for (int i = 1; i < combinationCount + 1; i++) {  //iterate through each digit
                        if (!foundNumbers.contains(String.valueOf(i))) {  //not used in the same row or col
                            contentNumbers.add(String.valueOf(i));
                        }
                    }
                }

                // Clearing first matters because setNoteText toggles, so a note that already
                // exists would be removed instead of set.
                cell.getNoteTextCoordinates().clear();
                cell.invalidate();
                for (String contentNumber : contentNumbers) {
                    cell.setNoteText(contentNumber, color);
                }
            }
            notifyObservers();
        } else {
            // foundNumbers is still empty on this path, so this always queues 1 through
            // combinationCount.
            if (foundNumbers.isEmpty()) {
                for (int i = 1; i < combinationCount + 1; i++) {  //add every number
                    contentNumbers.add(String.valueOf(i));
                }
            }
            // setChanged is repeated for each pair because every notifyObservers call clears the
            // flag.
            for (String possibleNumber : contentNumbers) {
                setChanged();
                AbstractMap.SimpleEntry pair = new AbstractMap.SimpleEntry(mode, possibleNumber);
                notifyObservers(pair);
            }
        }
    }

    /**
     * Packs the content and the target cell id into the value. Observers handle it only under
     * GAME_MODE and set the text of the cell whose view id matches, whether or not it is selected.
     */
    public void setRandomly(int mode, String content, int id) {
        AbstractMap.SimpleEntry pair = new AbstractMap.SimpleEntry(mode, new BasicNameValuePair(content, String.valueOf(id)));
        setChanged();
        notifyObservers(pair);
    }

    public void deleteContent(int mode, PuzzleViewAdapter puzzleViewAdapter) {
        ArrayList<PuzzleCell> selected = puzzleViewAdapter.getAllSelected();
        PuzzleCell cell;

        // In game mode a filled cell loses its number first and keeps its notes, and only an
        // already empty cell loses its notes, so a second call clears them. Other modes clear the
        // notes and keep the number.
        if (mode == PuzzleView.GAME_MODE) {
            for (int index = 0; index < selected.size(); index++) {  // iterate through selected source cells
                cell = selected.get(index);
                if (cell.getText().isEmpty()) {
                    cell.getNoteTextCoordinates().clear();
                    cell.invalidate();
                } else {
                    cell.setText("");
                }
            }
        } else {
            for (int index = 0; index < selected.size(); index++) {  // iterate through selected source cells
                cell = selected.get(index);
                cell.getNoteTextCoordinates().clear();
                cell.invalidate();
            }
        }
    }
}
