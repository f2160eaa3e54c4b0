/*
 * When the sets table's selection settles, replaces the right side of the settings panel. It shows
 * an empty fill-layout panel while no row is selected, and otherwise a new RewriteSetPanel on the
 * selected row's set.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.FormUtils;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the editor of the selected set, or a blank panel while none is selected.
 */
final class RowSelectionListener implements ListSelectionListener {
  private final RewriteSettingsPanel panel;
  private final SetsTable table;

  RowSelectionListener(RewriteSettingsPanel panel, RewriteTool tool, SetsTable table) {
    this.panel = panel;
    this.table = table;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skipping adjusting events builds one editor per finished selection change instead of one per
    // intermediate step.
    if (e.getValueIsAdjusting())
      return;
    int row = table.getTable().getSelectedRow();
    panel.replaceRightPanel(row < 0 ? new JPanel(FormUtils.fillLayout()) : new RewriteSetPanel(panel, (RewriteSet) table.getTableModel().getRowAt(row)));
  }
}
