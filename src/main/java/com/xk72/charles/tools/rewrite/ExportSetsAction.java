/*
 * Exports the rewrite sets selected in a SetsTable to an XML file the user picks. It first commits
 * any open set editor so the exported sets carry its latest edits. It then gathers the selected
 * rows in selection order and writes them with RewriteTool.saveSets.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.settings.SettingsException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportSetsAction extends AbstractAction {
  final SetsTable table;
  
  ExportSetsAction(SetsTable table) {
    this.table = table;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // If the commit fails, the error is only logged and the export goes ahead with the set as it
    // stands.
    try {
      table.settingsPanel.commitRightPanel();
    } catch (SettingsException ex) {
      RewriteTool.logger.log(Level.WARNING, ex.toString(), ex);
    }
    
    int[] rows = table.getTable().getSelectedRows();
    // With no rows selected, no dialog is shown and nothing is written.
    if (rows.length > 0) {
      JFileChooser fc = RewriteTool.createSetFileChooser();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int result = fc.showSaveDialog(table.settingsPanel);
      if (result == JFileChooser.APPROVE_OPTION) {
        RewriteSet[] sets = new RewriteSet[rows.length];
        for (int i = 0; i < rows.length; i++)
          sets[i] = (RewriteSet) table.getTableModel().getRowAt(rows[i]);
        File file = fc.getSelectedFile();
        // The check is case-sensitive: "mysets" becomes "mysets.xml" in the same directory, and
        // "mysets.XML" becomes "mysets.XML.xml".
        if (!file.getName().endsWith(".xml"))
          file = new File(file.getParentFile(), file.getName() + ".xml");
        RewriteTool.saveSets(sets, file);
      }
    }
  }
  
}
