/*
 * Edits one rewrite set with a name field, a locations text area and a rules table backed by
 * rulesTableModel. openRule opens a RewriteRulePanel dialog on a copy of a rule, and that panel
 * writes its result into rulesTableModel. save copies the name, the non-blank location lines and
 * the table rows into the set. It then tells the settings panel's sets table that the set's row
 * changed, so the shown name follows the edit.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.lib.EditableTable;
import com.xk72.charles.gui.lib.ListTableModel;
import com.xk72.charles.gui.settings.SettingsDialog;
import com.xk72.charles.gui.settings.SettingsPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The editor of one set: its name, its locations (one a line) and its rules. Save writes them into
 * the set.
 */
class RewriteSetPanel extends SettingsPanel {
  private final RewriteSettingsPanel settingsPanel;
  private final RewriteSet set;
  final JTextField name;
  private final JTextArea locations = new JTextArea(4, 30);
  final RulesTableModel rulesTableModel;

  RewriteSetPanel(RewriteSettingsPanel settingsPanel, RewriteSet set) {
    // The panel title is the set's name as it was at construction.
    super(set.getName());
    this.settingsPanel = settingsPanel;
    this.set = set;
    setLayout(new MigLayout("wrap 2,fill,ins 0", "[][fill,grow]", "[][][grow]"));
    add(new JLabel("Name:"));
    add(name = new JTextField(set.getName()));
    add(new JLabel("Locations:"), "top");
    // Locations are shown one per line, the same form that save splits back apart.
    locations.setText(String.join("\n", set.getLocations()));
    add(new JScrollPane(locations));
    add(new JLabel("Rules:"), "top");
    rulesTableModel = new RulesTableModel(set.getRules());
    new EditableTable(rulesTableModel, new RuleEditListener(this), RewriteRule::new).addTo(this);
  }

  /**
   * Opens the rule editor on a copy of the rule; its OK puts the copy at the row, or adds it where
   * the row is -1.
   */
  void openRule(RewriteRule rule, int row) {
    // Because a copy is edited, cancelling the dialog leaves the table's rule untouched. Only
    // RewriteRulePanel.save puts the copy into the table.
    new SettingsDialog(JOptionPane.getFrameForComponent(this), "Edit Rule", new RewriteRulePanel(this, rule.clone(), row)).setVisible(true);
  }

  public boolean save() {
    set.setName(name.getText().trim());
    List<String> lines = new ArrayList<String>();
    // Blank lines are dropped and each kept line is trimmed, so "a.com", an empty line and " b.com
    // " give [a.com, b.com].
    for (String line : locations.getText().split("\n")) {
      if (!line.trim().isEmpty())
        lines.add(line.trim());
    }
    set.setLocations(lines);
    set.setRules(rulesTableModel.getRows());
    // RewriteSet does not override equals, so this finds the row holding this very object. At -1
    // the set is no longer listed and no update is fired.
    int row = settingsPanel.setsTableModel.getRows().indexOf(set);
    if (row >= 0)
      settingsPanel.setsTableModel.fireTableRowsUpdated(row, row);
    return true;
  }

  static final class RulesTableModel extends ListTableModel<RewriteRule> {
    private static final String[] COLUMNS = { "Type", "Where", "Match", "Replace" };

    RulesTableModel(List<RewriteRule> rules) {
      super(rules);
    }

    RewriteRule getRuleAt(int row) {
      return getRowAt(row);
    }

    public int getColumnCount() {
      return COLUMNS.length;
    }

    public String getColumnName(int column) {
      return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
      RewriteRule rule = getRowAt(row);
      switch (column) {
        case 0:
          return RewriteRule.TYPE_NAMES[rule.getType()];
        case 1:
          // Shows Both, Request or Response, or an empty cell when the rule acts on neither.
          return rule.isRequest() ? (rule.isResponse() ? "Both" : "Request") : rule.isResponse() ? "Response" : "";
        case 2:
          return rule.describeMatch();
        default:
          return rule.describeReplace();
      }
    }
  }
}
