/*
 * Holds one proxied request's host, port, URL, headers, receiving buffer and keyed attributes as
 * plain fields with getters and setters; the three buffering and decoding flags can only be
 * switched on.
 */
package com.xk72.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the proxy engine, which is not part of this repository: one request and its
 * response as they pass the proxy's filters.
 */
public final class ProxyEvent {
  private final Map<Object, Object> attributes = new HashMap<Object, Object>();
  private String host;
  private int port;
  private String requestURL;
  private Fields requestHeader;
  private Fields responseHeader;
  private byte[] receivingBuffer;
  private int receivingBufferLength;
  private boolean bufferRequestBody;
  private boolean bufferResponseBody;
  private boolean wantResponseBodyDecoded;

  public ProxyEvent(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getRequestURL() {
    return requestURL;
  }

  public void setRequestURL(String requestURL) {
    this.requestURL = requestURL;
  }

  public Fields getRequestHeader() {
    return requestHeader;
  }

  public void setRequestHeader(Fields requestHeader) {
    this.requestHeader = requestHeader;
  }

  public Fields getResponseHeader() {
    return responseHeader;
  }

  public void setResponseHeader(Fields responseHeader) {
    this.responseHeader = responseHeader;
  }

  public Object getAttribute(Object key) {
    return attributes.get(key);
  }

  public void setAttribute(Object key, Object value) {
    attributes.put(key, value);
  }

  public byte[] getReceivingBuffer() {
    return receivingBuffer;
  }

  public void setReceivingBuffer(byte[] receivingBuffer) {
    this.receivingBuffer = receivingBuffer;
  }

  public int getReceivingBufferLength() {
    return receivingBufferLength;
  }

  public void setReceivingBufferLength(int receivingBufferLength) {
    this.receivingBufferLength = receivingBufferLength;
  }

  public boolean isBufferRequestBody() {
    return bufferRequestBody;
  }

  public void setBufferRequestBody() {
    bufferRequestBody = true;
  }

  public boolean isBufferResponseBody() {
    return bufferResponseBody;
  }

  public void setBufferResponseBody() {
    bufferResponseBody = true;
  }

  public void setWantResponseBodyDecoded() {
    wantResponseBodyDecoded = true;
  }

  public String toString() {
    return requestURL != null ? requestURL : host + ":" + port;
  }
}
