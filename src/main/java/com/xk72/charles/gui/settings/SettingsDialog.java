package com.xk72.charles.gui.settings;

import com.xk72.charles.gui.lib.FormUtils;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a settings panel with its help text, OK and Cancel. OK saves and closes when the panel's
 * preSave and save both pass; Cancel closes and saves nothing.
 */
public class SettingsDialog extends JDialog {
  public SettingsDialog(Frame owner, String title, SettingsPanel panel) {
    super(owner, title, true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel content = new JPanel(FormUtils.columnLayout("[][fill,grow][]", true, true));
    content.add(FormUtils.wrappingLabel(panel.getHelp() != null ? panel.getHelp() : ""), "wmin 0");
    content.add(panel);
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      try {
        if (panel.preSave() && panel.save())
          dispose();
      } catch (SettingsException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> dispose());
    content.add(ok, "split 2,tag ok");
    content.add(cancel, "tag cancel");
    getRootPane().setDefaultButton(ok);
    setContentPane(content);
    pack();
    setLocationRelativeTo(owner);
  }
}
