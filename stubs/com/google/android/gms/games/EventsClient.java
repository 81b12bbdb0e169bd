package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google Play Games events client: the events of this machine start at 0, and
 * only a test's own call to increment raises one.
 */
public class EventsClient {
    /**
     * Static, so all clients share these values.
     */
    private static final Map<String, Long> values = new ConcurrentHashMap<>();

    /**
     * forceReload is ignored; the task is returned already complete.
     */
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        EventBuffer eventBuffer = new EventBuffer();
        values.forEach((eventId, value) -> eventBuffer.add(new Event(eventId, value)));
        return Tasks.forResult(new AnnotatedData<>(eventBuffer));
    }

    public void increment(String eventId, int numberOfSteps) {
        values.merge(eventId, (long) numberOfSteps, Long::sum);
    }
}
