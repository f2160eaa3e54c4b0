/*
 * Holds one RecordingConfiguration, created with this object; every getter call returns that
 * instance.
 */
package com.xk72.charles.config;

/**
 * The application's configuration.
 */
public class CharlesConfiguration {
  private final RecordingConfiguration recordingConfiguration = new RecordingConfiguration();

  public RecordingConfiguration getRecordingConfiguration() {
    return recordingConfiguration;
  }
}
