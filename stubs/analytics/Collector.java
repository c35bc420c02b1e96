// Stand-in for the media player's analytics collector: stamps events with their period and sends them to its listeners.
package analytics;

import java.util.ArrayList;
import java.util.List;
import source.PeriodId;

public final class Collector {
    /** Receives each event sent. */
    public interface Listener {
        void onEvent(EventTime eventTime, int event, EventAction action);
    }

    public static final class EventTime {
        public final PeriodId periodId;

        EventTime(PeriodId periodId) {
            this.periodId = periodId;
        }
    }

    /** The player's period queue, as tracked. */
    public static final class Periods {
        public Object readingPeriod;
    }

    public final Periods periods = new Periods();
    public final List<Listener> listeners = new ArrayList<>();

    public EventTime eventTime(PeriodId periodId) {
        return new EventTime(periodId);
    }

    public void send(EventTime eventTime, int event, EventAction action) {
        for (Listener listener : listeners) {
            listener.onEvent(eventTime, event, action);
        }
    }
}
