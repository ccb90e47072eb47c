/*
 * Broadcasts ActionEvent objects to java.util.Observable observers through one lazily created
 * shared instance. Both postEvent overloads wrap a type code, and optionally a data object, into a
 * new ActionEvent. dispatchEvent hands the notification to MainHandler.post rather than notifying
 * on the caller's stack.
 */
package com.soldetec.business.app.core;

import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.lib.common.util.MainHandler;

import java.util.Observable;

public class EventNotifier extends Observable {
    private static volatile EventNotifier instance;

    private EventNotifier() {
    }

    public static EventNotifier getInstance() {
        if (instance == null) {
            synchronized (EventNotifier.class) {
                if (instance == null) {
                    instance = new EventNotifier();
                }
            }
        }
        return instance;
    }

    public void postEvent(int type) {
        ActionEvent event = new ActionEvent();
        event.setType(type);
        dispatchEvent(event);
    }

    public void postEvent(int type, Object data) {
        ActionEvent event = new ActionEvent();
        event.setType(type);
        event.setData(data);
        dispatchEvent(event);
    }

    public void dispatchEvent(final ActionEvent event) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observable notifies only while the changed flag is set, and notifyObservers
                // clears it, so both calls must run together for each event.
                EventNotifier.this.setChanged();
                EventNotifier.this.notifyObservers(event);
            }
        });
    }
}
