/*
 * Listener interface for model events: child added, child removed, and model changed.
 */
package com.xk72.charles.model;

import java.util.EventListener;

public interface ModelListener extends EventListener {

    public void modelChildAdded(ModelEvent e);


    public void modelChildRemoved(ModelEvent e);


    public void modelChanged(ModelEvent e);
}
