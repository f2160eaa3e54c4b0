package com.xk72.charles.config;

/**
 * How traffic is recorded.
 */
public class RecordingConfiguration {
  /**
   * The most of one body that is recorded, in megabytes; 0 for no limit.
   */
  private int limit;

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }
}
