package com.xk72.charles.gui.lib;

import javax.swing.JFileChooser;

/**
 * Makes the file choosers of the application.
 */
public final class Ydiy {
  public static JFileChooser gtOW() {
    return new JFileChooser();
  }
}
