/*
 * EventBus event naming the tab position to switch to; 1 is Downloads.
 */
package event;

public class TabSelectEvent {
    public final int position;

    public TabSelectEvent(int position) {
        this.position = position;
    }
}
