/*
 * Builds a two-column form from one rule, and preSave rejects a regex rule whose match name or
 * match value does not compile. save copies every field back into the rule and hands it to the
 * owning set panel's rules table model. The rule is read only once, in the constructor, so the
 * form never reflects later changes to the rule.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.gui.settings.SettingsException;
import com.xk72.charles.gui.settings.SettingsPanel;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The editor of one rule. Save writes the fields into the rule and puts it in its set's rules
 * table, at its row or, where the row is -1, at the end.
 */
class RewriteRulePanel extends SettingsPanel {
  private final RewriteSetPanel setPanel;
  private final RewriteRule rule;
  private final int row;
  private final JComboBox<String> type = new JComboBox<String>(RewriteRule.TYPE_NAMES);
  private final JCheckBox request = new JCheckBox("Request");
  private final JCheckBox response = new JCheckBox("Response");
  private final JCheckBox regex = new JCheckBox("Regex");
  private final JTextField matchName;
  private final JTextField matchValue;
  private final JTextField newName;
  private final JTextField newValue;

  RewriteRulePanel(RewriteSetPanel setPanel, RewriteRule rule, int row) {
    super("Rewrite Rule");
    this.setPanel = setPanel;
    this.rule = rule;
    this.row = row;
    setLayout(new MigLayout("wrap 2", "[][fill,grow]"));
    add(new JLabel("Type:"));
    add(type);
    // The combo index is the rule type itself, because TYPE_NAMES lists the names in the order of
    // the type constants 0 to 4.
    type.setSelectedIndex(rule.getType());
    add(new JLabel("Where:"));
    add(request, "split 2");
    add(response);
    // The ticks come from the derived getters, so a URL rule shows Request ticked and Response
    // unticked whatever its stored flags are, and save writes those shown values back.
    request.setSelected(rule.isRequest());
    response.setSelected(rule.isResponse());
    matchName = field("Match name:", rule.getMatchName());
    matchValue = field("Match value:", rule.getMatchValue());
    // skip leaves the label column empty, so the checkbox sits under the match fields in the
    // wrap-2 grid.
    add(regex, "skip");
    regex.setSelected(rule.isRegex());
    newName = field("Replace name:", rule.getNewName());
    newValue = field("Replace value:", rule.getNewValue());
  }

  /**
   * Adds one grid row, a label and a 30-column field, and returns the field so that save can read
   * it later.
   */
  private JTextField field(String label, String text) {
    JTextField field = new JTextField(text, 30);
    add(new JLabel(label));
    add(field);
    return field;
  }

  public boolean preSave() throws SettingsException {
    // Only regex rules are checked. Both match texts are compiled even when empty, and an empty
    // pattern compiles without error.
    if (regex.isSelected()) {
      try {
        Pattern.compile(matchName.getText());
        Pattern.compile(matchValue.getText());
      } catch (PatternSyntaxException ex) {
        // The syntax error's own message becomes the SettingsException message.
        throw new SettingsException(ex.getMessage());
      }
    }
    return true;
  }

  public boolean save() {
    rule.setType(type.getSelectedIndex());
    rule.setRequest(request.isSelected());
    rule.setResponse(response.isSelected());
    rule.setMatchName(matchName.getText());
    rule.setMatchValue(matchValue.getText());
    rule.setRegex(regex.isSelected());
    rule.setNewName(newName.getText());
    rule.setNewValue(newValue.getText());
    // A row of -1 means the rule is new and is appended. Otherwise the copy edited here replaces
    // the rule held at that row.
    if (row < 0)
      setPanel.rulesTableModel.addRow(rule);
    else
      setPanel.rulesTableModel.setRow(row, rule);
    return true;
  }
}
