package com.xk72.lib;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Delivers one event to one listener, calling the listener method that suits the event.
 */
public interface EventDispatcher {
  void dispatch(EventListener listener, EventObject event);
}
