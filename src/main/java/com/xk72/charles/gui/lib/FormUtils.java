package com.xk72.charles.gui.lib;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Layouts and components that the settings panels share.
 */
public final class FormUtils {
  /**
   * One column that fills the panel.
   */
  public static MigLayout fillLayout() {
    return new MigLayout("wrap,fill", "[fill,grow]");
  }

  /**
   * One column of rows; the insets are left out unless asked for, and fill makes the column fill
   * the panel.
   */
  public static MigLayout columnLayout(String rowConstraints, boolean insets, boolean fill) {
    return new MigLayout("wrap" + (insets ? "" : ",ins 0") + (fill ? ",fill" : ""), fill ? "[fill,grow]" : "", rowConstraints);
  }

  /**
   * A label whose text wraps at the width it is given.
   */
  public static JComponent wrappingLabel(String text) {
    JTextArea label = new JTextArea(text);
    label.setLineWrap(true);
    label.setWrapStyleWord(true);
    label.setEditable(false);
    label.setFocusable(false);
    label.setOpaque(false);
    label.setFont(UIManager.getFont("Label.font"));
    return label;
  }
}
