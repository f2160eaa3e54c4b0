package com.xk72.charles.config;

/**
 * The base of a tool's configuration.
 */
public abstract class Configuration {
  private boolean toolEnabled;

  public boolean isToolEnabled() {
    return toolEnabled;
  }

  public void setToolEnabled(boolean toolEnabled) {
    this.toolEnabled = toolEnabled;
  }
}
