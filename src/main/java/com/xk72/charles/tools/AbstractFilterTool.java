package com.xk72.charles.tools;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.settings.SettingsPanel;
import com.xk72.proxy.ProxyFilterChain;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * A tool that acts on traffic through a filter in the proxy's filter chain.
 */
public abstract class AbstractFilterTool {
  private final String name;
  protected Action action;
  private Configuration configuration;
  private CharlesToolFilter filter;

  public AbstractFilterTool(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public KeyStroke getAccelerator() {
    return null;
  }

  public boolean hasSettingsPanel() {
    return false;
  }

  public abstract SettingsPanel getSettingsPanel();

  public abstract Class<? extends Configuration> getConfigurationClass();

  /**
   * The tool's one configuration, made on first use.
   */
  public synchronized Configuration getConfiguration() {
    if (configuration == null) {
      try {
        configuration = getConfigurationClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException ex) {
        throw new IllegalStateException(ex);
      }
    }
    return configuration;
  }

  /**
   * Makes the tool's filter.
   */
  protected abstract CharlesToolFilter createFilter();

  /**
   * Gives the configuration to the filter, and puts the filter in the proxy's filter chain while
   * the tool is enabled, out of it while not.
   */
  public synchronized void update() {
    if (filter == null)
      filter = createFilter();
    filter.update(getConfiguration());
    ProxyFilterChain chain = CharlesContext.getInstance().getFilterChain();
    if (getConfiguration().isToolEnabled())
      chain.add(filter);
    else
      chain.remove(filter);
  }
}
