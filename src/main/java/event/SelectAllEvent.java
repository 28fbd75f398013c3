/*
 * EventBus event telling DownloadsFragment to check or uncheck every record.
 */
package event;

public class SelectAllEvent {
    public final boolean selectAll;

    public SelectAllEvent(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
