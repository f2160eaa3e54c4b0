package com.xk72.charles.model;

/**
 * Walks the model tree, calling SkgP on each node given and on every node under it.
 */
public abstract class StRF {
    public void gtOW(ModelNode[] nodes) {
        for (ModelNode node : nodes) {
            HTrY(node);
        }
    }

    public void HTrY(ModelNode node) {
        SkgP(node);
        for (ModelNode child : node.getChildren()) {
            HTrY(child);
        }
    }

    protected abstract void SkgP(ModelNode node);
}
