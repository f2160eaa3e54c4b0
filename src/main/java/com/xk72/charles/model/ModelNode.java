/*
 * Holds a list of child nodes and sums sizes recursively: each total adds the children's totals,
 * so a node without children reports 0 and Transaction supplies the leaf values.
 */
package com.xk72.charles.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the session tree; its sizes are the sums of its children's.
 */
public class ModelNode {
    private final List<ModelNode> children = new ArrayList<ModelNode>();
    private ModelNode parent;

    public void add(ModelNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<ModelNode> getChildren() {
        // Returns the live list; adding to it directly skips setting the parent and Session's add
        // events.
        return children;
    }

    public ModelNode getParent() {
        return parent;
    }

    public long getTotalSize() {
        // For children with requests of 10 and 5 bytes and responses of 100 and 0, this gives 15 +
        // 100 = 115.
        return getTotalRequestSize() + getTotalResponseSize();
    }

    public long getTotalRequestSize() {
        long size = 0;
        for (ModelNode child : children) {
            size += child.getTotalRequestSize();
        }
        return size;
    }

    public long getTotalResponseSize() {
        long size = 0;
        for (ModelNode child : children) {
            size += child.getTotalResponseSize();
        }
        return size;
    }
}
