package com.xk72.charles.model;

import java.util.EventObject;

/**
 * A child added to a node of the model.
 */
public final class ModelEvent extends EventObject {
    private final ModelNode child;

    public ModelEvent(Object source, ModelNode child) {
        super(source);
        this.child = child;
    }

    public ModelNode getChild() {
        return child;
    }
}
