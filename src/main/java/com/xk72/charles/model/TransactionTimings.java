/*
 * Static helpers that derive millisecond durations and byte rates from a transaction's timestamps.
 * endOrNow supplies the end point, substituting the current time for transactions still in
 * progress, and the duration methods subtract timestamps from it. preRequestDuration removes setup
 * time not spent on DNS, connect or SSL from the total and from latency. The rate methods divide
 * sizes by those durations, and each duration method returns its defaultValue when a needed
 * timestamp is missing.
 */
package com.xk72.charles.model;

import com.xk72.proxy.ProxyEventStatus;

import java.util.Date;

public final class TransactionTimings {

    public static Long totalDuration(final Transaction transaction, final Long defaultValue) {
        final Date endTime = endOrNow(transaction);
        if (transaction.getStartTime() != null && endTime != null) {
            // Example: start 1000, request begin 1300, DNS 100, connect 50, no SSL gives a
            // pre-request time of 150; with end 2000 the total is 2000 - 1000 - 150 = 850 ms.
            return endTime.getTime() - transaction.getStartTime().getTime() - preRequestDuration(transaction, 0L);
        } else {
            return defaultValue;
        }
    }


    public static Long latency(final Transaction transaction, final Long defaultValue) {
        if (transaction.getResponseBeginTime() != null) {
            // Prefers the gap from request complete to response begin; without it, falls back to
            // the time since start minus the pre-request time.
            if (transaction.getRequestCompleteTime() != null) {
                return transaction.getResponseBeginTime().getTime() - transaction.getRequestCompleteTime().getTime();
            } else if  (transaction.getStartTime() != null) {
                return transaction.getResponseBeginTime().getTime() - transaction.getStartTime().getTime() - preRequestDuration(transaction, 0L);
            } else {
                return defaultValue;
            }
        }
        return defaultValue;
    }


    public static Long requestDuration(final Transaction transaction, final Long defaultValue) {
        if (transaction.getRequestBeginTime() != null) {
            if (transaction.getRequestCompleteTime() != null) {
                return transaction.getRequestCompleteTime().getTime() - transaction.getRequestBeginTime().getTime();
            } else {
                // Request still in flight: measured up to the end time, or up to now.
                final Date d = endOrNow(transaction);
                if (d == null) {
                    return defaultValue;
                }
                return d.getTime()- transaction.getRequestBeginTime().getTime();
            }
        } else {
            return defaultValue;
        }
    }


    public static Long responseDuration(final Transaction transaction, final Long defaultValue) {
        final Date endTime = endOrNow(transaction);
        if (transaction.getResponseBeginTime() != null && (endTime != null)) {
            return endTime.getTime() - transaction.getResponseBeginTime().getTime();
        } else {
            return defaultValue;
        }
    }


    public static Date endOrNow(final Transaction transaction) {
        if (transaction.getEndTime() != null) {
            return transaction.getEndTime();
        } else {
            final ProxyEventStatus status = transaction.getStatus();
            // An unfinished transaction measures up to now, so its durations keep growing while it
            // runs; a finished status without an end time yields null, which callers turn into
            // their default.
            return (status == ProxyEventStatus.COMPLETE || status == ProxyEventStatus.EXCEPTION || status == ProxyEventStatus.BLOCKED)? null: new Date();
        }
    }


    public static Long totalBytesPerSecond(final Transaction transaction, final Long defaultValue) {
        // Passing null as the default makes an unknown duration come back as null rather than a
        // number.
        final Long duration = totalDuration(transaction, null);
        if (duration == null) {
            return null;
        }
        final long totalSize = transaction.getTotalSize();
        // Bytes per millisecond times 1000 gives bytes per second, e.g. 50000 bytes over 250 ms is
        // 200000; a zero or negative duration gives 0.
        if (duration > 0) {
            return totalSize * 1000 / duration;
        } else {
            return 0l;
        }
    }


    public static Long responseBytesPerSecond(final Transaction transaction, final Long defaultValue) {
        final Long duration = responseDuration(transaction, null);
        if (duration == null) {
            return null;
        }
        final long totalSize = transaction.getTotalResponseSize();
        // Same rate formula applied to the response size over the response duration.
        if (duration > 0) {
            return totalSize * 1000 / duration;
        } else {
            return 0l;
        }
    }


    public static Long requestBytesPerSecond(final Transaction transaction, final Long defaultValue) {
        final Long duration = requestDuration(transaction, null);
        if (duration == null) {
            return null;
        }
        final long totalSize = transaction.getTotalRequestSize();
        // Same rate formula applied to the request size over the request duration.
        if (duration > 0) {
            return totalSize * 1000 / duration;
        } else {
            return 0l;
        }
    }


    public static Long preRequestDuration(final Transaction transaction, final Long defaultValue) {
        if (transaction.getRequestBeginTime() != null) {
            // Time between start and request begin not spent on DNS, connect or SSL; each missing
            // duration counts as zero.
            long preRequestDuration = transaction.getRequestBeginTime().getTime() - transaction.getStartTime().getTime();
            if (transaction.getDnsDuration() != null) {
                preRequestDuration -= transaction.getDnsDuration();
            }
            if (transaction.getConnectDuration() != null) {
                preRequestDuration -= transaction.getConnectDuration();
            }
            if (transaction.getSslDuration() != null) {
                preRequestDuration -= transaction.getSslDuration();
            }
            return preRequestDuration;
        } else {
            return defaultValue;
        }
    }


}
