/*
 * Empty EventBus event; DownloadsFragment turns on delete mode on receiving it.
 */
package event;

public class DeleteModeEvent {
}
