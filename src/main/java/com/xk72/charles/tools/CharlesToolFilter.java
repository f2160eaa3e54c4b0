package com.xk72.charles.tools;

import com.xk72.charles.config.Configuration;
import com.xk72.proxy.ProxyFilter;

/**
 * The proxy filter of a tool, given the tool's configuration on each update.
 */
public interface CharlesToolFilter extends ProxyFilter {
  void update(Configuration config);

  int getOrder();
}
