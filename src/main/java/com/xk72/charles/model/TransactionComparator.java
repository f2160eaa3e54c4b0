package com.xk72.charles.model;

import java.util.Comparator;

/**
 * Orders transactions by delegating both arguments unchanged to VmLK.gtOW.
 */
public final class TransactionComparator implements Comparator {
    private static int compareTransactions(cmdT t1, cmdT t2) {
        return com.xk72.charles.gui.transaction.viewers.protobuf.VmLK.gtOW(t1, t2);
    }
    public final int compare(Object o1, Object o2) {
        cmdT t1 = (cmdT)o1;
        cmdT t2 = (cmdT)o2;
        return com.xk72.charles.gui.transaction.viewers.protobuf.VmLK.gtOW(t1, t2);
    }
}
