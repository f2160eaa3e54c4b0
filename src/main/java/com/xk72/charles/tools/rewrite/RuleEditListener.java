/*
 * Connects the editable rules table to the set panel's rule editor. Editing a row opens that row's
 * rule together with its index. A new row opens its model object with -1 in place of an index.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.EditableTable;
import com.xk72.charles.gui.lib.EditableTableListener;

final class RuleEditListener implements EditableTableListener {
  private RewriteSetPanel panel;
  
  RuleEditListener(RewriteSetPanel panel) {
    this.panel = panel;
  }
  
  public final void editRow(int selectedRow, EditableTable table) {
    panel.openRule(panel.rulesTableModel.getRuleAt(selectedRow), selectedRow);
  }
  
  private void openRule(RewriteRule rule) {
    panel.openRule(rule, -1);
  }
  
  public final void newRow(Object model, EditableTable table) {
    openRule((RewriteRule) model);
  }
}
