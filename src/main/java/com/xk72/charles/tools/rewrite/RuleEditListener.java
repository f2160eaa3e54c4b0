package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.ASJs;
import com.xk72.charles.gui.lib.VXsZ;

final class RuleEditListener implements VXsZ {
  private RewriteSetPanel panel;
  
  RuleEditListener(RewriteSetPanel panel) {
    this.panel = panel;
  }
  
  /**
   * The row index lets the editor write back to that row; new rules pass -1, meaning no existing
   * row.
   */
  public final void editRow(int selectedRow, ASJs table) {
    panel.openRule(panel.rulesTableModel.getRuleAt(selectedRow), selectedRow);
  }
  
  private void openRule(RewriteRule rule) {
    panel.openRule(rule, -1);
  }
  
  /**
   * The model must be a RewriteRule, otherwise the cast throws ClassCastException.
   */
  public final void newRow(Object model, ASJs table) {
    openRule((RewriteRule) model);
  }
}
