/*
 * Records each file named on the command line as the response of its own Transaction and adds each
 * one to a Session whose model listener prints every addition. It then prints sizes and timings,
 * sorts the transactions two ways, collects them from the session and from the first transaction's
 * referees, and disposes them. A map keyed by transaction lets every printout show file names.
 */
package com.xk72.charles.examples;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEventStatus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.*;

/**
 * Records each file named on the command line as a transaction of a session, as the proxy would,
 * then reads the session back.
 */
public class RecordSession {
  public static void main(String[] args) throws Exception {
    CharlesContext.testInstance();
    Session session = new Session();
    // Keyed by the node itself; neither Transaction nor ModelNode overrides equals or hashCode, so
    // each transaction is its own key.
    Map<ModelNode, String> names = new HashMap<>();
    new SessionModel(session).addModelListener(new ModelListener() {
      public void modelChildAdded(ModelEvent e) { System.out.println("added " + names.get(e.getChild())); }
      public void modelChildRemoved(ModelEvent e) {}
      public void modelChanged(ModelEvent e) {}
    });
    List<Transaction> all = new ArrayList<>();
    for (String file : args) {
      Transaction t = new Transaction();
      // Named before session.add, because Session.add calls the listener at once and the listener
      // looks the name up.
      names.put(t, file);
      t.setStartTime(new Date());
      session.add(t);
      t.setRequestBeginTime(new Date());
      t.setRequestCompleteTime(new Date());
      try (InputStream in = new FileInputStream(file)) {
        byte[] chunk = new byte[8192];
        t.setResponseBeginTime(new Date());
        // read returns -1 at end of file, which ends the loop; a 20000-byte file arrives as 8192,
        // 8192 and 3616 bytes.
        for (int n; (n = in.read(chunk)) > 0; ) t.writeResponse(chunk, n);
      }
      t.finishWriting();
      t.setEndTime(new Date());
      t.setStatus(ProxyEventStatus.COMPLETE);
      // Every file after the first becomes a referee of the first transaction, which the referees
      // printout below reads back.
      if (!all.isEmpty()) all.get(0).getReferees().add(t);
      all.add(t);
    }
    for (Transaction t : all) {
      System.out.printf("%s: request %d, response %d, total %d bytes, in memory %b, %d ms, latency %d ms, %d bytes/s%n",
          names.get(t), t.getTotalRequestSize(), t.getTotalResponseSize(), t.getTotalSize(), t.isResponseInMemory(),
          TransactionTimings.totalDuration(t, -1L), TransactionTimings.latency(t, -1L), TransactionTimings.totalBytesPerSecond(t, -1L));
    }
    // A copy, so sorting leaves all in file order.
    List<Transaction> sorted = new ArrayList<>(all);
    sorted.sort(new TotalSizeComparator());
    print("by total size", sorted, names);
    sorted.sort(new TransactionComparator());
    print("by start", sorted, names);
    TransactionCollector collector = new TransactionCollector();
    collector.addNodes(session.getChildren().toArray(new ModelNode[0]));
    collector.addNode(session);
    print("collected from the session", collector.getTransactions(), names);
    if (!all.isEmpty()) {
      collector = new TransactionCollector();
      collector.addReferees(all.get(0));
      print("referees of " + names.get(all.get(0)), collector.getTransactions(), names);
    }
    // Done last, after every printout has read the bodies.
    for (Transaction t : all) t.dispose();
  }

  private static void print(String title, List<Transaction> list, Map<ModelNode, String> names) {
    List<String> out = new ArrayList<>();
    for (Transaction t : list) out.add(names.get(t));
    System.out.println(title + ": " + out);
  }
}
