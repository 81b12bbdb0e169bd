package com.google.android.gms.games.event;

import java.util.ArrayList;

/** Stand-in for Google Play Games' EventBuffer: the events that a load returns. */
public class EventBuffer extends ArrayList<Event> {
    public void release() {
        clear();
    }
}
