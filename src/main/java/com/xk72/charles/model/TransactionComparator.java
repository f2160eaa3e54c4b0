/*
 * Comparator for raw sorting of TimedTransaction objects; any other argument type makes compare
 * throw ClassCastException, and the ordering is whatever StartTimeOrder.compare defines.
 */
package com.xk72.charles.model;

import com.xk72.charles.gui.transaction.viewers.protobuf.StartTimeOrder;

import java.util.Comparator;

/**
 * Orders transactions by delegating both arguments unchanged to StartTimeOrder.compare.
 */
public final class TransactionComparator implements Comparator {
    private static int compareTransactions(TimedTransaction t1, TimedTransaction t2) {
        return StartTimeOrder.compare(t1, t2);
    }
    public final int compare(Object o1, Object o2) {
        TimedTransaction t1 = (TimedTransaction)o1;
        TimedTransaction t2 = (TimedTransaction)o2;
        return StartTimeOrder.compare(t1, t2);
    }
}
