package com.xk72.charles.tools.lib;

import com.xk72.charles.gui.settings.SettingsDialog;
import com.xk72.charles.tools.AbstractFilterTool;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens a tool's settings panel in a SettingsDialog; named after the tool, with "..." when it
 * opens a dialog, and with the tool's accelerator.
 */
public class ToolSettingsPanelAction extends AbstractAction {
  private final AbstractFilterTool tool;

  public ToolSettingsPanelAction(AbstractFilterTool tool, boolean ellipsis) {
    super(tool.getName() + (ellipsis ? "..." : ""));
    this.tool = tool;
    putValue(ACCELERATOR_KEY, tool.getAccelerator());
  }

  public void actionPerformed(ActionEvent e) {
    Component source = e.getSource() instanceof Component ? (Component) e.getSource() : null;
    new SettingsDialog(JOptionPane.getFrameForComponent(source), tool.getName(), tool.getSettingsPanel()).setVisible(true);
  }
}
