package com.soldetec.business.app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Views that draw a status-bar-height strip register here while attached; when an activity enters
 * or leaves multi-window mode each of them recomputes its height.
 */
public class ListenerRegistry {

    public interface RegistryListener {
        void updateBarHeight();
    }

    private static final ListenerRegistry instance = new ListenerRegistry();

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public void register(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(RegistryListener listener) {
        listeners.remove(listener);
    }

    public void notifyBarHeightChanged() {
        for (RegistryListener listener : listeners) {
            listener.updateBarHeight();
        }
    }
}
