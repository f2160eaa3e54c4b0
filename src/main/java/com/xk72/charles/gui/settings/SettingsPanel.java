package com.xk72.charles.gui.settings;

import com.xk72.charles.CharlesContext;

import javax.swing.JPanel;

/**
 * A panel of settings shown in a SettingsDialog: preSave checks them, save applies them.
 */
public abstract class SettingsPanel extends JPanel {
  protected final CharlesContext ctx = CharlesContext.getInstance();
  private String help;

  public SettingsPanel(String name) {
    setName(name);
  }

  public String getHelp() {
    return help;
  }

  public void setHelp(String help) {
    this.help = help;
  }

  public boolean preSave() throws SettingsException {
    return true;
  }

  public abstract boolean save();
}
