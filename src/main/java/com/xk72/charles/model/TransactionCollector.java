/*
 * Gathers Transaction nodes into a caller-supplied or new list in first-seen order, skipping
 * duplicates through a parallel HashSet. Model nodes are fed through the ModelWalker walk methods,
 * whose visit callback adds only Transaction instances, while addReferees follows referee links
 * transitively.
 */
package com.xk72.charles.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A model walker that collects the transactions it visits.
 */
public final class TransactionCollector extends ModelWalker {

    private final List<Transaction> transactions;
    private final Set<Transaction> seen = new HashSet<Transaction>();

    public TransactionCollector() {
        this(new ArrayList<Transaction>());
    }

    public TransactionCollector(final List<Transaction> transactions) {
        this.transactions = transactions;
        // The seen set starts empty, so a pre-filled list would hold entries the duplicate check
        // knows nothing about.
        if (!this.transactions.isEmpty()) {
            throw new IllegalStateException("There are existing entries in the transactions collection");
        }
    }

    public final void addNodes(final ModelNode[] nodes) {
        walk(nodes);
    }

    public final void addNode(final ModelNode node) {
        super.walk(node);
    }

    public final void addReferees(final Transaction transaction) {
        synchronized (transaction) {
            final List<Transaction> referees = new ArrayList<Transaction>(transaction.getReferees());
            // Indexing while appending makes this a breadth-first walk; only newly added referees
            // are expanded, so cycles end. The starting transaction is added only if it appears
            // among the referees, and only it is locked.
            for (int i = 0; i < referees.size(); i++) {
                final Transaction referee = referees.get(i);
                if (addTransaction(referee)) {
                    referees.addAll(referee.getReferees());
                }
            }
        }
    }

    protected final void visit(final ModelNode node) {
        if (node instanceof Transaction) {
            addTransaction((Transaction)node);
        }
    }

    private boolean addTransaction(final Transaction transaction) {
        if (!seen.contains(transaction)) {
            transactions.add(transaction);
            seen.add(transaction);
            return true;
        }
        return false;
    }

    public final List<Transaction> getTransactions() {
        return transactions;
    }
}
