package com.xk72.proxy;

/**
 * Stand-in for the proxy engine, which is not part of this repository: the states a proxied
 * transaction ends in.
 */
public enum ProxyEventStatus {
  COMPLETE, EXCEPTION, BLOCKED
}
