package com.xk72.charles.gui.lib;

import java.util.EventListener;

/**
 * Hears the Add and Edit requests of an ASJs table.
 */
public interface VXsZ extends EventListener {
  void newRow(Object model, ASJs table);

  void editRow(int selectedRow, ASJs table);
}
