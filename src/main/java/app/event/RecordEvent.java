package app.event;

import com.evnovo.starmaker.dbbean.RecordBean;

/**
 * A record was saved or its download changed.
 */
public class RecordEvent {
    public final RecordBean record;

    public RecordEvent(RecordBean record) {
        this.record = record;
    }
}
