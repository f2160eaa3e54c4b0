package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.EditableTable;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The list of rewrite sets: Add makes a new set, Import... and Export... read and write sets
 * files.
 */
class SetsTable extends EditableTable {
  final RewriteSettingsPanel settingsPanel;

  SetsTable(RewriteSettingsPanel settingsPanel, RewriteSetsTableModel model, RewriteTool tool) {
    super(model, null, RewriteSet::new);
    this.settingsPanel = settingsPanel;
    addAction("Import...", new ImportSetsAction(this));
    addAction("Export...", new ExportSetsAction(this));
  }

  private void addAction(String name, Action action) {
    action.putValue(Action.NAME, name);
    buttons.add(new JButton(action));
  }
}
