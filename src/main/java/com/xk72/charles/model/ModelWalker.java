package com.xk72.charles.model;

/**
 * Walks the model tree, calling visit on each node given and on every node under it.
 */
public abstract class ModelWalker {
    public void walk(ModelNode[] nodes) {
        for (ModelNode node : nodes) {
            walk(node);
        }
    }

    public void walk(ModelNode node) {
        visit(node);
        for (ModelNode child : node.getChildren()) {
            walk(child);
        }
    }

    protected abstract void visit(ModelNode node);
}
