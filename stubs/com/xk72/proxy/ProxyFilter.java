package com.xk72.proxy;

/**
 * Stand-in for the proxy engine, which is not part of this repository: a filter told of each
 * phase of a request and its response, run in ascending getOrder().
 */
public interface ProxyFilter {
  int getOrder();

  void receivedRequestAddress(ProxyEvent request);

  void receivedRequestURL(ProxyEvent request);

  void receivedRequestHeader(ProxyEvent request);

  void receivedRequest(ProxyEvent request);

  void receivedResponseHeader(ProxyEvent request);

  void receivedResponse(ProxyEvent request);
}
