package com.xk72.charles.gui.lib;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A table of row objects with Add, Edit and Remove buttons. Add makes a new row object and hands
 * it to the listener, or adds it at once where there is none; Edit or a double-click hands the
 * selected row to the listener.
 */
public class EditableTable extends JPanel {
  private final JTable table;
  private final ListTableModel model;
  private final EditableTableListener listener;
  protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

  public EditableTable(ListTableModel model, EditableTableListener listener, Supplier<?> newRow) {
    super(new BorderLayout());
    this.model = model;
    this.listener = listener;
    table = new JTable(model);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          edit();
      }
    });
    add(new JScrollPane(table));
    add(buttons, BorderLayout.SOUTH);
    addButton("Add", () -> {
      Object row = newRow.get();
      if (listener != null) {
        listener.newRow(row, this);
      } else {
        model.addRow(row);
        table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
      }
    });
    addButton("Edit", this::edit);
    addButton("Remove", () -> {
      int[] rows = table.getSelectedRows();
      for (int i = rows.length - 1; i >= 0; i--)
        model.removeRow(table.convertRowIndexToModel(rows[i]));
    });
  }

  protected final void addButton(String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(e -> action.run());
    buttons.add(button);
  }

  private void edit() {
    int row = table.getSelectedRow();
    if (row >= 0 && listener != null)
      listener.editRow(row, this);
  }

  /**
   * The preferred width of the table's visible part.
   */
  public void setPreferredWidth(int width) {
    table.setPreferredScrollableViewportSize(new Dimension(width, table.getPreferredScrollableViewportSize().height));
  }

  public JTable getTable() {
    return table;
  }

  public void setSelectionMode(int selectionMode) {
    table.setSelectionMode(selectionMode);
  }

  /**
   * Puts the table and its buttons into the panel, growing with it.
   */
  public void addTo(JPanel panel) {
    panel.add(this, "grow,push");
  }

  public ListTableModel getTableModel() {
    return model;
  }
}
