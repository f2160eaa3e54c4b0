/*
 * Records one request and response as a leaf of the model tree. Timestamps and optional DNS,
 * connect and SSL durations are set by the caller, response bytes go through writeResponse into a
 * TransactionBody, and sizes come from each body's bytes rather than from children. RecordSession
 * shows the order: set times, write each chunk, finishWriting, read sizes, then dispose.
 */
package com.xk72.charles.model;

import com.xk72.proxy.ProxyEventStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One request and its response: times, status, bodies and the transactions it refers to.
 */
public final class Transaction extends ModelNode implements TimedTransaction {
    /**
     * Package-private; among the methods here only the response has a write method.
     */
    final TransactionBody request = new TransactionBody();
    final TransactionBody response = new TransactionBody();
    private final List<Transaction> referees = new ArrayList<Transaction>();
    private Date startTime, endTime, requestBeginTime, requestCompleteTime, responseBeginTime;
    /**
     * Boxed so a duration that was not measured stays null; setDurations sets all three together.
     */
    private Long dnsDuration, connectDuration, sslDuration;
    private ProxyEventStatus status;

    public Date getStartTime() { return startTime; }
    public void setStartTime(Date time) { startTime = time; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date time) { endTime = time; }
    public Date getRequestBeginTime() { return requestBeginTime; }
    public void setRequestBeginTime(Date time) { requestBeginTime = time; }
    public Date getRequestCompleteTime() { return requestCompleteTime; }
    public void setRequestCompleteTime(Date time) { requestCompleteTime = time; }
    public Date getResponseBeginTime() { return responseBeginTime; }
    public void setResponseBeginTime(Date time) { responseBeginTime = time; }
    public Long getDnsDuration() { return dnsDuration; }
    public Long getConnectDuration() { return connectDuration; }
    public Long getSslDuration() { return sslDuration; }

    public void setDurations(Long dns, Long connect, Long ssl) {
        dnsDuration = dns;
        connectDuration = connect;
        sslDuration = ssl;
    }

    public ProxyEventStatus getStatus() { return status; }
    public void setStatus(ProxyEventStatus status) { this.status = status; }

    /** The live list: add to it to refer to another transaction. */
    public List<Transaction> getReferees() { return referees; }

    public void writeResponse(byte[] bytes, int count) { response.write(bytes, count); }
    public boolean isResponseInMemory() { return response.isInMemory(); }

    public void finishWriting() {
        // Both bodies are finished, even when only the response was written.
        request.finishWriting();
        response.finishWriting();
    }

    /** Deletes the bodies' temp files. */
    public void dispose() {
        request.dispose();
        response.dispose();
    }

    public long getTotalRequestSize() { return size(request); }
    public long getTotalResponseSize() { return size(response); }

    private static long size(TransactionBody body) {
        final byte[] bytes = body.getBytes();
        // A body with no bytes counts as 0; a response holding 20000 bytes with an empty request
        // gives a total of 20000 through ModelNode.getTotalSize.
        return bytes == null ? 0 : bytes.length;
    }
}
