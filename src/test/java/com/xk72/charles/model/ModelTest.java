/*
 * Exercises the transaction model: response bodies moving from memory to a file, the recording
 * limit cutting a body, and timing and throughput figures for finished and unfinished
 * transactions. It also covers collecting transactions from nodes and referees without repeats,
 * sorting by size and start time, and delivering child-added events to model listeners. tx builds
 * a finished transaction with zero-filled bodies of the given sizes and an optional start time.
 */
package com.xk72.charles.model;

import static org.junit.jupiter.api.Assertions.*;

import com.xk72.charles.CharlesContext;
import com.xk72.proxy.ProxyEventStatus;
import java.util.*;
import org.junit.jupiter.api.Test;

class ModelTest {
  static Transaction tx(Long start, int request, int response) {
    Transaction t = new Transaction();
    t.setStartTime(start == null ? null : new Date(start));
    t.request.write(new byte[request], request);
    t.writeResponse(new byte[response], response);
    t.finishWriting();
    return t;
  }

  @Test
  void bodyGoesToFileAndLimitCutsIt() throws Exception {
    CharlesContext.testInstance();
    byte[] data = new byte[150000];
    new Random(1).nextBytes(data);
    Transaction t = new Transaction();
    // The first 102,400 bytes (100 KiB) stay in memory. The remaining 47,600 bytes take the body
    // over that, onto a file, and the whole body still reads back equal.
    t.writeResponse(data, 100 * 1024);
    assertTrue(t.isResponseInMemory());
    t.writeResponse(Arrays.copyOfRange(data, 100 * 1024, data.length), data.length - 100 * 1024);
    assertFalse(t.isResponseInMemory());
    assertArrayEquals(data, t.response.getBytes());
    // /proc/self/fd lists this process's open descriptors, so it exists only on Linux. The check
    // expects finishWriting to close exactly one of them.
    int open = new java.io.File("/proc/self/fd").list().length;
    t.finishWriting();
    assertEquals(open - 1, new java.io.File("/proc/self/fd").list().length);
    assertArrayEquals(data, t.response.getInputStream().readAllBytes());
    assertEquals(150000, t.getTotalSize());
    t.dispose();
    assertNull(t.response.getInputStream());

    // A limit of 1 caps the response at 1 << 20 = 1,048,576 bytes, even though two 700,000-byte
    // writes total 1,400,000. The request stays at 0.
    CharlesContext.testInstance().getConfiguration().getRecordingConfiguration().setLimit(1);
    t = new Transaction();
    t.writeResponse(new byte[700000], 700000);
    t.writeResponse(new byte[700000], 700000);
    CharlesContext.testInstance();
    assertEquals(1 << 20, t.getTotalResponseSize());
    assertEquals(0, t.getTotalRequestSize());
    t.dispose();
  }

  @Test
  void timingsOfFinishedAndUnfinished() {
    Transaction t = tx(0L, 100, 900);
    t.setRequestBeginTime(new Date(100));
    t.setDurations(10L, 20L, 30L);
    t.setRequestCompleteTime(new Date(200));
    t.setResponseBeginTime(new Date(300));
    t.setEndTime(new Date(500));
    // Start 0, end 500: the total is 500 minus the 40 before the request, 460. Latency is 300 −
    // 200 = 100, request time 200 − 100 = 100 and response time 500 − 300 = 200. Throughputs are
    // 1000 bytes / 0.46 s = 2173 (truncated), 100 / 0.1 s = 1000 and 900 / 0.2 s = 4500.
    assertEquals(40L, TransactionTimings.preRequestDuration(t, null));
    assertEquals(460L, TransactionTimings.totalDuration(t, null));
    assertEquals(100L, TransactionTimings.latency(t, null));
    assertEquals(100L, TransactionTimings.requestDuration(t, null));
    assertEquals(200L, TransactionTimings.responseDuration(t, null));
    assertEquals(2173L, TransactionTimings.totalBytesPerSecond(t, null));
    assertEquals(1000L, TransactionTimings.requestBytesPerSecond(t, null));
    assertEquals(4500L, TransactionTimings.responseBytesPerSecond(t, null));

    // With no end time the total counts up to now, at least 1000 ms. The response duration returns
    // the default −1, while response throughput returns null. An EXCEPTION status makes the total
    // return the default as well.
    t = tx(System.currentTimeMillis() - 1000, 0, 0);
    assertTrue(TransactionTimings.totalDuration(t, null) >= 1000);
    assertEquals(-1L, TransactionTimings.responseDuration(t, -1L));
    assertNull(TransactionTimings.responseBytesPerSecond(t, -1L));
    t.setStatus(ProxyEventStatus.EXCEPTION);
    assertEquals(-1L, TransactionTimings.totalDuration(t, -1L));
  }

  @Test
  void collectorListsEachOnce() {
    Session s = new Session();
    ModelNode host = new ModelNode();
    Transaction a = tx(1L, 0, 0), b = tx(2L, 0, 0), c = tx(3L, 0, 0);
    s.add(host);
    host.add(a);
    host.add(b);
    s.add(c);
    assertSame(host, a.getParent());
    TransactionCollector col = new TransactionCollector();
    // host is listed directly and is also a child of s, yet each transaction appears once, in tree
    // order.
    col.addNodes(new ModelNode[] {s, host});
    assertEquals(List.of(a, b, c), col.getTransactions());
    a.getReferees().add(b);
    b.getReferees().addAll(List.of(c, a));
    col = new TransactionCollector();
    // a refers to b, and b refers to c and back to a. Following the cycle stops without repeats
    // and gives b, c, a.
    col.addReferees(a);
    assertEquals(List.of(b, c, a), col.getTransactions());
  }

  @Test
  @SuppressWarnings("unchecked")
  void ordersBySizeAndStart() {
    ModelNode host = new ModelNode();
    Transaction a = tx(2L, 10, 100), b = tx(1L, 0, 50), c = tx(null, 5, 300);
    host.add(a);
    host.add(b);
    // host totals 10+100+0+50 = 160 against c's 305, so host sorts first. By request size, c's 5
    // beats host's 10. By response size, host's 150 beats c's 300. By start time, b (1) and a (2)
    // come before c, whose start is null.
    assertEquals(160, host.getTotalSize());
    List<ModelNode> nodes = new ArrayList<>(List.of(c, host));
    nodes.sort(new TotalSizeComparator());
    assertEquals(List.of(host, c), nodes);
    nodes.sort(new TotalRequestSizeComparator());
    assertEquals(List.of(c, host), nodes);
    nodes.sort(new TotalResponseSizeComparator());
    assertEquals(List.of(host, c), nodes);
    List<Transaction> ts = new ArrayList<>(List.of(c, a, b));
    ts.sort(new TransactionComparator());
    assertEquals(List.of(b, a, c), ts);
  }

  @Test
  void listenerHearsChildAdded() {
    Session s = new Session();
    List<ModelNode> heard = new ArrayList<>();
    ModelListener l = new ModelListener() {
      public void modelChildAdded(ModelEvent e) { heard.add(e.getChild()); }
      public void modelChildRemoved(ModelEvent e) {}
      public void modelChanged(ModelEvent e) {}
    };
    SessionModel m = new SessionModel(s);
    m.addModelListener(l);
    // A second model on the same session hears the add too, so one add records n twice.
    new SessionModel(s).addModelListener(l);
    ModelNode n = new ModelNode();
    s.add(n);
    assertEquals(List.of(n, n), heard);
    m.removeModelListener(l);
    // Moving n to another session is not heard. After l is removed from m, adding n back to s is
    // heard only by the second model, so exactly one more n is recorded.
    new Session().add(n);
    s.add(n);
    assertEquals(List.of(n, n, n), heard);
  }
}
