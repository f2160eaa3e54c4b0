package com.xk72.proxy;

/**
 * Stand-in for the proxy engine, which is not part of this repository: a filter that ignores
 * every phase it does not override.
 */
public abstract class ProxyAdapter implements ProxyFilter {
  public void receivedRequestAddress(ProxyEvent request) {
  }

  public void receivedRequestURL(ProxyEvent request) {
  }

  public void receivedRequestHeader(ProxyEvent request) {
  }

  public void receivedRequest(ProxyEvent request) {
  }

  public void receivedResponseHeader(ProxyEvent request) {
  }

  public void receivedResponse(ProxyEvent request) {
  }
}
