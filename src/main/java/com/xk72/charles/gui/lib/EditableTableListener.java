package com.xk72.charles.gui.lib;

import java.util.EventListener;

/**
 * Hears the Add and Edit requests of an EditableTable.
 */
public interface EditableTableListener extends EventListener {
  void newRow(Object model, EditableTable table);

  void editRow(int selectedRow, EditableTable table);
}
