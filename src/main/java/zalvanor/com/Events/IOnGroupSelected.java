package zalvanor.com.Events;

public interface IOnGroupSelected {
    /**
     * Called with the selected cage's group id, the current mode and a deselect flag.
     */
    void handleGroupSelection(int groupId, int mode, boolean deselect);
}
