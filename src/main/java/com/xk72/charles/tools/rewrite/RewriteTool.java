/*
 * Defines the rewrite tool: its name, key shortcut, settings panel, configuration class and
 * filter. Static helpers, shared with the import and export actions, build the XML file chooser
 * and read or write arrays of rewrite sets. main opens the settings panel in a standalone dialog
 * after setting up a test context.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.lib.FileChooserFactory;
import com.xk72.charles.gui.settings.SettingsDialog;
import com.xk72.charles.gui.settings.SettingsPanel;
import com.xk72.charles.lib.ExtensionFileFilter;
import com.xk72.charles.tools.AbstractFilterTool;
import com.xk72.charles.tools.CharlesToolFilter;
import com.xk72.charles.tools.lib.ToolSettingsPanelAction;
import com.xk72.util.XMLObjectFile;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

public class RewriteTool extends AbstractFilterTool {
  static final Logger logger = Logger.getLogger(RewriteTool.class.getName());

  public RewriteTool() {
    super(CharlesContext.getInstance().getBundle().getString("tools.Rewrite.name"));
  }

  public Action getAction() {
    // Created on first use and then reused.
    if (action == null)
      action = new ToolSettingsPanelAction(this, true);
    return action;
  }

  public KeyStroke getAccelerator() {
    // The shortcut is R with the platform menu shortcut key plus Alt.
    return KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK);
  }

  public SettingsPanel getSettingsPanel() {
    // Builds a new panel on each call, so it shows the configuration as it is at that moment.
    return new RewriteSettingsPanel(this, getName());
  }

  @Override
  public boolean hasSettingsPanel() {
    return true;
  }

  public Class<? extends Configuration> getConfigurationClass() {
    return RewriteConfiguration.class;
  }

  protected final CharlesToolFilter createFilter() {
    return new RewriteFilter();
  }

  public static void main(String[] args) {
    // The test context must exist before the constructor, because the constructor reads its name
    // from the shared context's bundle.
    CharlesContext.testInstance();

    RewriteTool tool = new RewriteTool();
    SettingsDialog dlg = new SettingsDialog((Frame) null, "Rewrite Headers", tool.getSettingsPanel());
    dlg.setVisible(true);
  }

  static JFileChooser createSetFileChooser() {
    JFileChooser fc = FileChooserFactory.createFileChooser();
    ExtensionFileFilter filter = new ExtensionFileFilter();
    filter.addExtension("xml");
    filter.setDescription("Rewrite Set XML Files");
    fc.addChoosableFileFilter(filter);
    return fc;
  }

  /**
   * Any read failure is logged and turned into null, which callers treat as nothing to import.
   * This includes file content that is not a RewriteSet array, which fails the cast.
   */
  static RewriteSet[] loadSets(File file) {
    try {
      return (RewriteSet[]) XMLObjectFile.read(file);
    } catch (Exception ex) {
      logger.log(Level.WARNING, ex.toString(), ex);
      return null;
    }
  }

  /**
   * Returns true on success. On any write failure it logs the error and returns false.
   */
  static boolean saveSets(RewriteSet[] sets, File file) {
    try {
      XMLObjectFile.write(file, sets);
      return true;
    } catch (Exception ex) {
      logger.log(Level.WARNING, ex.toString(), ex);
      return false;
    }
  }
}
