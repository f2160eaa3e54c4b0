/*
 * Tests that edits in the rewrite settings panel stay in the panel's table model until preSave and
 * save write them into the configuration, and that after saving, the context's filter chain holds
 * one filter. A second test checks that sets written by saveSets load back with the same active
 * flag, locations and rule text, and that loadSets gives null for a file that is not a sets file.
 */
package com.xk72.charles.tools.rewrite;

import static com.xk72.charles.tools.rewrite.RewriteFilterTest.rule;
import static com.xk72.charles.tools.rewrite.RewriteFilterTest.set;
import static org.junit.jupiter.api.Assertions.*;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.settings.SettingsException;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

class RewriteSettingsPanelTest {
  @Test
  void editsReachTheConfigurationAndFilterOnlyOnSave() throws Exception {
    CharlesContext.testInstance();
    RewriteTool tool = new RewriteTool();
    RewriteConfiguration config = (RewriteConfiguration) tool.getConfiguration();
    config.setSets(List.of(set("a.org"), set(null)));
    RewriteSettingsPanel panel = (RewriteSettingsPanel) tool.getSettingsPanel();
    JTable table = panel.modePanel.setsTable.getTable();
    // The sets table stays disabled until the tool is switched on in the mode panel.
    assertFalse(table.isEnabled());
    panel.modePanel.setToolEnabled(true);
    assertTrue(table.isEnabled());

    table.setRowSelectionInterval(0, 0);
    RewriteSetPanel editor = (RewriteSetPanel) panel.rightPanel;
    editor.name.setText("First");
    // Index -1 adds this URL rule to the selected set; the next panel's index 0 then replaces it,
    // so the saved set has one BODY rule, not two.
    new RewriteRulePanel(editor, rule(RewriteRule.URL, true, false, "", "a", false, "", "b"), -1).save();
    new RewriteRulePanel(editor, rule(RewriteRule.BODY, true, false, "", "c", false, "", "d"), 0).save();
    table.setRowSelectionInterval(1, 1);
    // Clears the active cell of the second row in the table model only; the configuration still
    // reports that set active until save.
    panel.setsTableModel.setValueAt(false, 1, 0);
    assertEquals("First", panel.setsTableModel.getRowAt(0).getName());
    // The configuration keeps the name that set() gave the first set, because the panel's edit has
    // not been saved yet.
    assertEquals("Untitled Set", config.getSets().get(0).getName());
    assertTrue(config.getSets().get(1).isActive());

    // preSave has to succeed before save; the && skips save if it fails.
    assertTrue(panel.preSave() && panel.save());
    assertTrue(config.isToolEnabled());
    assertEquals("First", config.getSets().get(0).getName());
    assertEquals(RewriteRule.BODY, config.getSets().get(0).getRules().get(0).getType());
    assertEquals(1, config.getSets().get(0).getRules().size());
    assertFalse(config.getSets().get(1).isActive());
    assertEquals(1, CharlesContext.getInstance().getFilterChain().getFilters().size());

    // A lone "(" does not compile as a regular expression, so preSave on a panel holding this rule
    // throws SettingsException.
    RewriteRule bad = rule(RewriteRule.BODY, true, false, "", "(", true, "", "");
    assertThrows(SettingsException.class, () -> new RewriteRulePanel(editor, bad, -1).preSave());
  }

  @Test
  void exportedSetsImportEqualAndOtherFilesImportNothing() throws Exception {
    RewriteSet first = set("a.org/*", rule(RewriteRule.MODIFY_HEADER, true, true, "A", "(b)", true, "C", "$1"));
    first.setActive(false);
    File file = File.createTempFile("sets", ".xml");
    assertTrue(RewriteTool.saveSets(new RewriteSet[] { first, set(null) }, file));
    RewriteSet[] sets = RewriteTool.loadSets(file);
    assertEquals(2, sets.length);
    assertFalse(sets[0].isActive());
    assertEquals(List.of("a.org/*"), sets[0].getLocations());
    assertEquals(first.getRules().get(0).toString(), sets[0].getRules().get(0).toString());
    // Overwriting the exported file with plain text makes loadSets return null rather than throw.
    Files.writeString(file.toPath(), "not a sets file");
    assertNull(RewriteTool.loadSets(file));
    file.delete();
  }
}
