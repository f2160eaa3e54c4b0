package com.xk72.charles.model;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The root of a session's nodes; a child added here reaches the listeners of every model over it.
 */
public final class Session extends ModelNode {
    /** Models with listeners, joined by AbstractSessionModel.addModelListener. */
    final Set<AbstractSessionModel> models = new CopyOnWriteArraySet<AbstractSessionModel>();

    public void add(ModelNode child) {
        super.add(child);
        final ModelEvent event = new ModelEvent(this, child);
        for (AbstractSessionModel model : models) {
            model.fire(event);
        }
    }
}
