/*
 * Listens to both toggles, and on any change reads Enable and sets the sets table, the right panel
 * and every component inside them to match. ModePanel calls it once with null, which works because
 * the event is never read.
 */
package com.xk72.charles.tools.rewrite;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Greys the sets list and the set editor while Enable is off.
 */
final class ModeListener implements ItemListener {
  private final RewriteSettingsPanel panel;

  ModeListener(RewriteSettingsPanel panel, RewriteTool tool) {
    this.panel = panel;
  }

  public void itemStateChanged(ItemEvent e) {
    boolean enabled = panel.modePanel.isToolEnabled();
    // setsTable must be set before this runs, since setEnabled calls a method on the component.
    setEnabled(panel.modePanel.setsTable, enabled);
    setEnabled(panel.rightPanel, enabled);
  }

  private static void setEnabled(Component component, boolean enabled) {
    component.setEnabled(enabled);
    // Recurses, because disabling a container alone leaves its children enabled.
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents())
        setEnabled(child, enabled);
    }
  }
}
