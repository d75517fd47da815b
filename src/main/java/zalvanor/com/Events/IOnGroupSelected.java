package zalvanor.com.Events;

public interface IOnGroupSelected {
    /**
     * Called with the x, y position of the selection and a skipDialog flag.
     */
    void handleGroupSelection(int x, int y, boolean skipDialog);
}
