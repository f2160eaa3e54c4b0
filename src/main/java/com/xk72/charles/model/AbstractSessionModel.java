/*
 * Joins the session's set of models when a listener is added, and Session.add then calls fire,
 * which hands the event to each listener.
 */
package com.xk72.charles.model;

import com.xk72.lib.EventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model view over a session, delivering its events to the view's listeners.
 */
public abstract class AbstractSessionModel {
    private final List<ModelListener> listeners = new CopyOnWriteArrayList<ModelListener>();
    private final EventDispatcher childAdded = new ModelChildAddedDispatcher();

    protected abstract Session getSession();

    public void addModelListener(ModelListener listener) {
        // The session keeps a set, so adding more listeners registers this model only once.
        getSession().models.add(this);
        listeners.add(listener);
    }

    public void removeModelListener(ModelListener listener) {
        listeners.remove(listener);
    }

    final void fire(ModelEvent event) {
        for (ModelListener listener : listeners) {
            childAdded.dispatch(listener, event);
        }
    }
}
