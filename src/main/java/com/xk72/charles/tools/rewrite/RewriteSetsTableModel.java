package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.ListTableModel;

import java.util.List;

/**
 * Copies of the configuration's sets, so that nothing reaches the configuration before a save:
 * column 0 the active tick, column 1 the name.
 */
class RewriteSetsTableModel extends ListTableModel<RewriteSet> {
  RewriteSetsTableModel(RewriteSettingsPanel panel, List<RewriteSet> sets) {
    super(sets);
    for (int i = 0; i < sets.size(); i++)
      setRow(i, sets.get(i).clone());
  }

  public int getColumnCount() {
    return 2;
  }

  public Class<?> getColumnClass(int column) {
    return column == 0 ? Boolean.class : String.class;
  }

  public boolean isCellEditable(int row, int column) {
    return column == 0;
  }

  public Object getValueAt(int row, int column) {
    return column == 0 ? getRowAt(row).isActive() : getRowAt(row).getName();
  }

  public void setValueAt(Object value, int row, int column) {
    getRowAt(row).setActive((Boolean) value);
  }
}
