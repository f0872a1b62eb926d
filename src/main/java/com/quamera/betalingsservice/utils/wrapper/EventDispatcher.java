package com.quamera.betalingsservice.utils.wrapper;

import android.os.Handler;
import android.os.Message;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.Subject;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;

/**
 * A dispatcher for Events, which posts them through a Handler to the Subject. There is
 * only one instance of this per application because it keeps track of only one Subject.
 */
@Singleton
public class EventDispatcher {

    private static final int EVENT_MESSAGE = 1;

    /**
     * A static handler which holds the Subject only through a weak reference.
     */
    private static class SubjectHandler extends Handler {

        private WeakReference<Subject> subjectRef;

        public SubjectHandler(Subject subject) {
            subjectRef = new WeakReference<>(subject);
        }

        @Override
        public void handleMessage(Message msg) {
            subjectRef.get().onNewEvent((Event) msg.obj);
        }
    }

    /**
     * This strong reference keeps the Subject alive for as long as the dispatcher lives, despite
     * the handler's weak reference.
     */
    private Subject subject;
    private Handler handler;

    @Inject
    public EventDispatcher(Subject subject) {
        this.subject = subject;
        // The handler binds to the constructing thread's Looper, so construct this on a Looper
        // thread; events are then delivered on that thread.
        this.handler = new SubjectHandler(subject);
    }

    /**
     * Retrieves the Subject the dispatcher notifies.
     *
     * @return the Subject
     */
    public Subject getSubject() {
        return subject;
    }

    /**
     * Creates a new message to dispatch the provided Event to the listeners of the Subject.
     *
     * @param event the Event
     */
    public void dispatchEvent(Event event) {
        // Asynchronous: the event reaches the Subject later through the message queue, unlike
        // notifySubject, which runs on the caller's thread.
        handler.obtainMessage(EVENT_MESSAGE, event)
                .sendToTarget();
    }

    /**
     * Passes the message directly to the Subject.
     *
     * @param message the notification message
     */
    public void notifySubject(String message) {
        subject.setContext(message);
    }
}
