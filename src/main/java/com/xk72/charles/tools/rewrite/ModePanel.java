package com.xk72.charles.tools.rewrite;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Enable and Debug toggles of the settings panel.
 */
class ModePanel {
  private final JCheckBox enable = new JCheckBox("Enable Rewrite");
  private final JCheckBox debug = new JCheckBox("Debug");
  private final JPanel component = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
  SetsTable setsTable;

  ModePanel(RewriteSettingsPanel panel) {
    component.add(enable);
    component.add(debug);
  }

  boolean isToolEnabled() {
    return enable.isSelected();
  }

  void setToolEnabled(boolean enabled) {
    enable.setSelected(enabled);
  }

  boolean isDebugging() {
    return debug.isSelected();
  }

  void setDebugging(boolean debugging) {
    debug.setSelected(debugging);
  }

  JComponent getComponent() {
    return component;
  }

  void setSetsTable(SetsTable setsTable) {
    this.setsTable = setsTable;
  }

  /**
   * The listener hears both toggles, and is applied to the toggles as they stand.
   */
  void addModeListener(ModeListener listener) {
    enable.addItemListener(listener);
    debug.addItemListener(listener);
    listener.itemStateChanged(null);
  }
}
