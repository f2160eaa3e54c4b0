package com.xk72.charles.gui.lib;

import javax.swing.JFileChooser;

/**
 * Makes the file choosers of the application.
 */
public final class FileChooserFactory {
  public static JFileChooser createFileChooser() {
    return new JFileChooser();
  }
}
