/*
 * Keeps the rows in its own list and fires the matching table event on each add, set or remove so
 * a JTable redraws; columns are left to subclasses.
 */
package com.xk72.charles.gui.lib;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with one row object a row.
 */
public abstract class ListTableModel<T> extends AbstractTableModel {
  private final List<T> rows;

  protected ListTableModel(List<T> rows) {
    // Copies the given list, so later changes to the caller's list don't reach the table; getRows
    // likewise hands out a copy.
    this.rows = new ArrayList<T>(rows);
  }

  public int getRowCount() {
    return rows.size();
  }

  public T getRowAt(int row) {
    return rows.get(row);
  }

  public List<T> getRows() {
    return new ArrayList<T>(rows);
  }

  public void addRow(T row) {
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public void setRow(int row, T value) {
    rows.set(row, value);
    fireTableRowsUpdated(row, row);
  }

  public void removeRow(int row) {
    rows.remove(row);
    fireTableRowsDeleted(row, row);
  }
}
