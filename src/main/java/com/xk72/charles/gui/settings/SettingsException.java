package com.xk72.charles.gui.settings;

/**
 * Settings that cannot be saved as they stand; the message tells the user why.
 */
public class SettingsException extends Exception {
  public SettingsException(String message) {
    super(message);
  }
}
