/*
 * Reads rewrite sets from an XML file the user picks and appends each one to the sets table model.
 * Nothing is added when the dialog is cancelled or when loadSets returns null after a read
 * failure, which it logs.
 */
package com.xk72.charles.tools.rewrite;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ImportSetsAction extends AbstractAction {
  final SetsTable table;
  
  ImportSetsAction(SetsTable table) {
    this.table = table;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    JFileChooser fc = RewriteTool.createSetFileChooser();
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int result = fc.showOpenDialog(table.settingsPanel);
    if (result == JFileChooser.APPROVE_OPTION) {
      RewriteSet[] sets = RewriteTool.loadSets(fc.getSelectedFile());
      if (sets != null) {
        // Imported sets go after the existing rows; no existing row is replaced or merged.
        for (RewriteSet set : sets)
          table.getTableModel().addRow(set);
      }
    }
  }
  
}
