/*
 * Routes each dispatched event to modelChildAdded, casting the listener to ModelListener and the
 * event to ModelEvent.
 */
package com.xk72.charles.model;

import com.xk72.lib.EventDispatcher;

import java.util.EventListener;
import java.util.EventObject;

final class ModelChildAddedDispatcher implements EventDispatcher {

    public final void dispatch(EventListener listener, EventObject eventObject) {
        ((ModelListener) listener).modelChildAdded((ModelEvent) eventObject);

    }
}
