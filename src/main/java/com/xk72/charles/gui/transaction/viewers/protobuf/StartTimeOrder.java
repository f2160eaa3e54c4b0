package com.xk72.charles.gui.transaction.viewers.protobuf;

import com.xk72.charles.model.TimedTransaction;

import java.util.Comparator;
import java.util.Date;

public final class StartTimeOrder {
    /**
     * Earlier start first; transactions not yet started come last.
     */
    public static int compare(TimedTransaction t1, TimedTransaction t2) {
        return Comparator.<Date>nullsLast(Comparator.naturalOrder()).compare(t1.getStartTime(), t2.getStartTime());
    }
}
