package com.xk72.charles;

import com.xk72.charles.config.CharlesConfiguration;
import com.xk72.proxy.ProxyFilterChain;

import java.util.ResourceBundle;

/**
 * The running application: its strings, its configuration and the proxy's filter chain.
 */
public class CharlesContext {
  private static CharlesContext instance;

  private final ResourceBundle bundle = ResourceBundle.getBundle("com.xk72.charles.Charles");
  private final CharlesConfiguration configuration = new CharlesConfiguration();
  private final ProxyFilterChain filterChain = new ProxyFilterChain();

  /**
   * Null until a context has been created.
   */
  public static CharlesContext getInstance() {
    return instance;
  }

  /**
   * Creates a context and installs it as the instance, for starts and tests without the full
   * application.
   */
  public static synchronized CharlesContext testInstance() {
    instance = new CharlesContext();
    return instance;
  }

  public ResourceBundle getBundle() {
    return bundle;
  }

  public CharlesConfiguration getConfiguration() {
    return configuration;
  }

  public ProxyFilterChain getFilterChain() {
    return filterChain;
  }
}
