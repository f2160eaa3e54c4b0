package com.xk72.charles.model;

import java.util.Date;

/**
 * A transaction as its comparators see it.
 */
public interface TimedTransaction {
    Date getStartTime();
}
