/*
 * Orders ModelNode objects in ascending order of total response size, for sorting with a raw
 * Comparator.
 */
package com.xk72.charles.model;

import java.util.Comparator;

public final class TotalResponseSizeComparator implements Comparator {
    private static int compareNodes(ModelNode n1, ModelNode n2) {
        long e1 = n1.getTotalResponseSize();
        long e2 = n2.getTotalResponseSize();
        if (e1 < e2) {
            return -1;
        } else if (e1 == e2) {
            return 0;
        } else {
            return 1;
        }
    }

    public final int compare(Object o1, Object o2) {
        ModelNode n1 = (ModelNode)o1;
        ModelNode n2 = (ModelNode)o2;
        long e1 = n1.getTotalResponseSize();
        long e2 = n2.getTotalResponseSize();
        // Comparing with < and == instead of subtracting keeps large long sizes from overflowing
        // the int result; an argument that is not a ModelNode throws ClassCastException at the
        // cast.
        if (e1 < e2) {
            return -1;
        } else if (e1 == e2) {
            return 0;
        } else {
            return 1;
        }
    }
}
