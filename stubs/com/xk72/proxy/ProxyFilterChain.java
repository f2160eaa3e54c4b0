package com.xk72.proxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the proxy engine, which is not part of this repository: the filters that traffic
 * passes, in ascending order. A change is seen by the next event at once.
 */
public final class ProxyFilterChain {
  private volatile List<ProxyFilter> filters = new ArrayList<ProxyFilter>();

  public synchronized void add(ProxyFilter filter) {
    if (!filters.contains(filter)) {
      List<ProxyFilter> list = new ArrayList<ProxyFilter>(filters);
      list.add(filter);
      list.sort(Comparator.comparingInt(ProxyFilter::getOrder));
      filters = list;
    }
  }

  public synchronized void remove(ProxyFilter filter) {
    List<ProxyFilter> list = new ArrayList<ProxyFilter>(filters);
    list.remove(filter);
    filters = list;
  }

  public List<ProxyFilter> getFilters() {
    return filters;
  }
}
