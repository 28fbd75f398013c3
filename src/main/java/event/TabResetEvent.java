/*
 * Empty EventBus event; DownloadsFragment leaves delete mode on receiving it.
 */
package event;

public class TabResetEvent {
}
