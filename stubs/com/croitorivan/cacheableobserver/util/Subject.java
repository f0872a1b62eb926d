/*
 * Stand-in for the CacheableObserver library (not served by any registry), written from the app's
 * callers. Events are delivered to the observers registered for their key; an event that no main
 * observer of its key has taken yet is kept and handed to the next one that registers. Switching
 * the context drops the kept events of other contexts.
 */
package com.croitorivan.cacheableobserver.util;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Subject {

    private final List<Observer> observers = new ArrayList<>();
    private final List<Event> cachedEvents = new ArrayList<>();
    private String context;

    public void registerObserver(Observer observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        Iterator<Event> kept = cachedEvents.iterator();
        List<Event> due = new ArrayList<>();
        while (kept.hasNext()) {
            Event event = kept.next();
            if (listensTo(observer, event.getEventKey())) {
                due.add(event);
                if (observer.isMainObserverForKey(event.getEventKey())) {
                    kept.remove();
                }
            }
        }
        for (Event event : due) {
            observer.onEvent(event);
        }
    }

    public void unregisterObservers(Observer observer) {
        observers.remove(observer);
    }

    public void onNewEvent(Event event) {
        EventContext key = event.getEventKey();
        boolean taken = false;
        for (Observer observer : new ArrayList<>(observers)) {
            if (listensTo(observer, key)) {
                taken |= observer.isMainObserverForKey(key);
                observer.onEvent(event);
            }
        }
        if (!taken) {
            cachedEvents.add(event);
        }
    }

    public void setContext(String context) {
        this.context = context;
        Iterator<Event> kept = cachedEvents.iterator();
        while (kept.hasNext()) {
            EventContext key = kept.next().getEventKey();
            if (key != null && !Objects.equals(key.getContext(), context)) {
                kept.remove();
            }
        }
    }

    private static boolean listensTo(Observer observer, EventContext key) {
        List<EventContext> keys = observer.getObserverKeys();
        return keys != null && keys.contains(key);
    }
}
