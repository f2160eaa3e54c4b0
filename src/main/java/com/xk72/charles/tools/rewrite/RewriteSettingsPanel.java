/*
 * The settings screen for the rewrite tool. The left side holds the sets table and mode controls;
 * the right side holds an editor panel that replaceRightPanel can swap. The constructor loads the
 * tool's configuration into the mode panel and the table model, and registers listeners for row
 * selection and mode changes. Editor changes reach a set only when commitRightPanel runs, which
 * happens on a panel swap, on export, on preSave and on save. save then copies everything back
 * into the configuration and calls tool.update.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.FormUtils;
import com.xk72.charles.gui.settings.SettingsException;
import com.xk72.charles.gui.settings.SettingsPanel;

import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

class RewriteSettingsPanel extends SettingsPanel {
  RewriteSetsTableModel setsTableModel;
  ModePanel modePanel;
  JPanel rightPanel;
  final RewriteTool tool;
  
  public RewriteSettingsPanel(RewriteTool tool, String toolName) {
    super(toolName);
    this.tool= tool;
    setHelp(ctx.getBundle().getString("tools.Rewrite.help"));
    
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();

    modePanel = new ModePanel(this);
    modePanel.setToolEnabled(config.isToolEnabled());
    modePanel.setDebugging(config.isDebugging());
    
    setsTableModel = new RewriteSetsTableModel(this, config.getSets());
    
    final SetsTable table = new SetsTable(this, setsTableModel, tool);
    table.setPreferredWidth(234);
    table.getTable().setTableHeader(null);
    table.getTable().setRowSelectionAllowed(true);
    table.getTable().setShowGrid(false);
    
    table.getTable().getColumnModel().getColumn(0).setMaxWidth(30);
    // Only one contiguous range of rows can be selected at a time.
    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    modePanel.setSetsTable(table);
    
    JPanel tableComponent = new JPanel(FormUtils.columnLayout(null, false, true));
    tableComponent.add(FormUtils.wrappingLabel(ctx.getBundle().getString("tools.Rewrite.blurb")));
    tableComponent.add(modePanel.getComponent());
    table.addTo(tableComponent);
    
    rightPanel = new JPanel(FormUtils.fillLayout());
    
    setLayout(new MigLayout("wrap,fill,ins 0", "[200lp,fill,grow]u[400lp,fill,grow]", "[fill,grow]"));
    
    add(tableComponent);
    add(rightPanel);

    table.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener(this, tool, table));
    modePanel.addModeListener(new ModeListener(this, tool));
  }
  
  /**
   * Returns true when no set editor is showing. Otherwise it runs the editor's preSave and returns
   * the result of its save; false means the edit was not stored.
   */
  final boolean commitRightPanel() throws SettingsException {
    if (rightPanel instanceof RewriteSetPanel) {
      ((RewriteSetPanel) rightPanel).preSave();
      return ((RewriteSetPanel) rightPanel).save();
    } else
      return true;
  }
  
  /**
   * The outgoing editor is committed before it is removed so its edits are not lost. A commit
   * exception is only logged, and the swap goes ahead. validate and repaint are needed because the
   * children changed after layout.
   */
  void replaceRightPanel(JPanel newPanel) {
    try {
      commitRightPanel();
    } catch (SettingsException ex) {
      RewriteTool.logger.log(Level.WARNING, ex.toString(), ex);
    }
    remove(rightPanel);
    rightPanel = newPanel;
    add(newPanel);
    validate();
    repaint();
  }
  
  @Override
  public boolean preSave() throws SettingsException {
    // A SettingsException from the commit propagates to the caller here. In save, the same
    // exception is rethrown as an IllegalStateException instead.
    commitRightPanel();
    return super.preSave();
  }
  
  @Override
  public boolean save() {
    try {
      // A false commit stops the save before the configuration is touched.
      if (!commitRightPanel())
        return false;
    } catch (SettingsException ex) {
      // save declares no checked exception, so a SettingsException is wrapped in an unchecked one.
      throw new IllegalStateException("Save editor should not have thrown an exception", ex);
    }
    
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();
    config.setToolEnabled(modePanel.isToolEnabled());
    config.setDebugging(modePanel.isDebugging());
    config.setSets(setsTableModel.getRows());
    // update runs only after every configuration field has been set.
    tool.update();
    return true;
  }
}
