/*
 * Applies the active rewrite sets to proxied traffic at each stage of an exchange. update builds
 * one matcher per active set. The hooks then pass state to each other through event attributes.
 * receivedRequestURL tags the event with each matching matcher. The header hooks run header
 * actions only for tagged matchers, and when body actions exist they arm a body marker and request
 * buffering. The body hooks run only when that marker is set: they decode the buffer, run the
 * actions and write back the re-encoded bytes. So URL tagging must come before the header hooks,
 * and header handling before body handling.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.config.Configuration;
import com.xk72.charles.lib.ContentTypes;
import com.xk72.charles.tools.CharlesToolFilter;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyAdapter;
import com.xk72.proxy.ProxyEvent;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RewriteFilter extends ProxyAdapter implements CharlesToolFilter {
  static final Logger logger = Logger.getLogger(RewriteFilter.class.getName());
  private static int order = 12;
  
  /**
   * update must run before any hook, because until then this array is null.
   */
  private RewriteSetMatcher[] matchers;
  boolean debugging;
  
  /**
   * These are per-event markers: applyHeaderRules sets them and applyBodyRules reads them.
   * Separate keys let request and response body rules be armed independently.
   */
  private static final String REQUEST_BODY_MATCH_ATTR = "RewriteFilter.REQUEST_BODY_RULES_MATCH";
  private static final String RESPONSE_BODY_MATCH_ATTR = "RewriteFilter.RESPONSE_BODY_RULES_MATCH";
  
  /**
   * Only sets whose isActive is true get a matcher. Matchers keep the configuration's list order,
   * which is also the order their actions run in.
   */
  public final void update(Configuration config) {
    final RewriteConfiguration rewriteConfiguration = (RewriteConfiguration) config;
    List<RewriteSetMatcher> active = new ArrayList<RewriteSetMatcher>();
    
    final List<RewriteSet> sets = rewriteConfiguration.getSets();
    for (int i = 0; i < sets.size(); i++) {
      RewriteSet set = sets.get(i);
      if (set.isActive())
        active.add(new RewriteSetMatcher(this, set));
    }
    
    // update assigns a new array instead of filling the old one. A for-each loop already running
    // holds its own reference, so it finishes on the array it started with.
    matchers = new RewriteSetMatcher[active.size()];
    active.toArray(matchers);
    
    debugging = rewriteConfiguration.isDebugging();
  }
  
  public final int getOrder() {
    return order;
  }
  
  private void log(ProxyEvent info, String item) {
    log(info, item, null);
  }
  
  private static void log(ProxyEvent info, String item, String value) {
    // The message is built only when INFO is loggable. Fields are tab-separated, and the value is
    // left out when it is null.
    if (logger.isLoggable(Level.INFO))
      logger.info(info + "\t" + item + ((value != null) ? "\t" + value : ""));
  }
  
  public final void receivedRequestAddress(ProxyEvent request) {
    for (RewriteSetMatcher matcher : matchers) {
      // When a set matching this address has URL actions, this attribute asks the proxy to disable
      // HTTP/2 push promises, as its message states.
      if (matcher.matchesAddress(request)) {
        if (matcher.urlActions().length > 0)
          request.setAttribute("Http2ProxyHandler.disablePushPromise", "Push promise disabled due to matching Rewrite URL rules.");
      }
    }
  }
  
  public final void receivedRequestURL(ProxyEvent request) {
    for (RewriteSetMatcher matcher : matchers) {
      // Each matcher tests the URL as it stands at its turn, so URL rewrites made by earlier sets
      // decide whether later sets match.
      if (matcher.matchesUrl(request)) {
        // The matcher object itself is the attribute key. The header and body stages look it up to
        // learn which sets apply to this event.
        request.setAttribute(matcher, Boolean.TRUE);
        
        for (RewriteAction action : matcher.urlActions()) {
          if (debugging)
            log(request, "Testing: " + action);
          action.applyToRequestUrl(request);
        }
      }
    }
    
    // Mark all sets that match the final URL
    for (RewriteSetMatcher matcher : matchers) {
      // This second pass only adds tags. A set that matched before a rewrite stays tagged even if
      // the final URL no longer matches it.
      if (matcher.matchesUrl(request))
        request.setAttribute(matcher, Boolean.TRUE);
    }
  }
  
  public final void receivedRequestHeader(ProxyEvent request) {
    applyHeaderRules(request, true);
  }
  
  private static boolean isEligible() {
    return true;
  }
  
  /**
   * Decides from the response Content-Type whether response body rules may run. For example,
   * "image/png", "audio/mpeg" and "video/mp4" give false. "video/x-ms-asf" passes because it ends
   * in "-asf". "text/html", or a missing header or type, gives true.
   */
  private static boolean isBodyEligible(ProxyEvent request) {
    Fields responseHdr = request.getResponseHeader();
    if (responseHdr != null) {
      String contentType = ContentTypes.getMimeType(responseHdr);
      if ((contentType != null) && (contentType.startsWith("image/") || contentType.startsWith("audio/") || (contentType.startsWith("video/") && !contentType.endsWith("-asf")) || contentType.equals("application/x-shockwave-flash") || contentType.equals("application/octet-stream")))
        return false;
    }
    return true;
  }
  
  public final void receivedResponseHeader(ProxyEvent request) {
    applyHeaderRules(request, false);
  }
  
  /**
   * Header actions edit the header Fields in place. The loop also records whether any tagged
   * matcher has body actions in the same direction. If the headers are null, no header rule runs
   * and no body rule is armed.
   */
  private void applyHeaderRules(ProxyEvent request, boolean isRequest) {
    boolean bodyMatch = false;
    final Fields headers = isRequest ? request.getRequestHeader() : request.getResponseHeader();
    
    if (headers != null) {
      for (RewriteSetMatcher matcher : matchers) {
        if (request.getAttribute(matcher) != null) {
          applyRuleList(request, headers, isRequest ? matcher.requestHeaderActions() : matcher.responseHeaderActions());
          
          RewriteAction[] bodyActions = isRequest ? matcher.requestBodyActions() : matcher.responseBodyActions();
          if (!bodyMatch && bodyActions.length > 0)
            bodyMatch = true;
        }
      }
    }
    
    // Request bodies are always eligible; response bodies must pass isBodyEligible.
    boolean eligibleForBodyActions = isRequest ? true : isBodyEligible(request);
    if (bodyMatch) {
      if (eligibleForBodyActions) {
        // Yep, we're OK to apply
        if (isRequest) {
          // Setting the marker together with requesting a buffered body means applyBodyRules will
          // find both the marker and the full body in the receiving buffer.
          request.setAttribute(REQUEST_BODY_MATCH_ATTR, Boolean.TRUE);
          request.setBufferRequestBody();
        } else {
          request.setWantResponseBodyDecoded();
          request.setAttribute(RESPONSE_BODY_MATCH_ATTR, Boolean.TRUE);
          request.setBufferResponseBody();
        }
      } else {
        if (debugging)
          log(request, "Not eligible for body rules");
      }
    }
  }
  
  public final void receivedRequest(ProxyEvent request) {
    applyBodyRules(request, true);
  }
  
  public final void receivedResponse(ProxyEvent request) {
    applyBodyRules(request, false);
  }
  
  private void applyBodyRules(ProxyEvent request, boolean isRequest) {
    Object marker = request.getAttribute(isRequest ? REQUEST_BODY_MATCH_ATTR : RESPONSE_BODY_MATCH_ATTR);
    // Skips unless a header hook armed this direction and a buffer exists.
    if ((marker == null) || (request.getReceivingBuffer() == null))
      return;
    
    Fields fields = isRequest ? request.getRequestHeader() : request.getResponseHeader();
    // When no charset is known, ISO-8859-1 is used. It maps each byte to exactly one char and
    // back, so bytes the actions do not touch come out unchanged.
    String charset = (fields != null) ? ContentTypes.getCharset(fields) : null;
    
    // Each matcher decodes the current buffer, which holds the previous matcher's output, so sets
    // apply one after another in order.
    for (RewriteSetMatcher matcher : matchers) {
      if (request.getAttribute(matcher) != null) {
        RewriteAction[] actionList = isRequest ? matcher.requestBodyActions() : matcher.responseBodyActions();
        if (actionList.length > 0) {
          
          String body;
          if (charset != null) {
            try {
              body = new String(request.getReceivingBuffer(), 0, request.getReceivingBufferLength(), charset);
            } catch (UnsupportedEncodingException ex) {
              // If the charset name is unsupported, decoding falls back to ISO-8859-1 and then to
              // the platform default.
              try {
                body = new String(request.getReceivingBuffer(), 0, request.getReceivingBufferLength(), "ISO-8859-1");
              } catch (UnsupportedEncodingException ex2) {
                body = new String(request.getReceivingBuffer(), 0, request.getReceivingBufferLength());
              }
            }
          } else {
            try {
              body = new String(request.getReceivingBuffer(), 0, request.getReceivingBufferLength(), "ISO-8859-1");
            } catch (UnsupportedEncodingException ex) {
              body = new String(request.getReceivingBuffer(), 0, request.getReceivingBufferLength());
            }
          }
          
          for (RewriteAction action : actionList) {
            if (debugging)
              log(request, "Running: " + action);
            // Each action receives the result of the one before it.
            body = action.applyToBody(request, body);
          }
          
          byte[] buf;
          // Encoding uses the same charset chosen for decoding, including the same fallback. For
          // example, UTF-8 "café" decodes and re-encodes to its original 5 bytes.
          if (charset != null) {
            try {
              buf = body.getBytes(charset);
            } catch (UnsupportedEncodingException ex) {
              buf = body.getBytes(StandardCharsets.ISO_8859_1);
            }
          } else {
            try {
              buf = body.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException ex) {
              buf = body.getBytes();
            }
          }
          
          request.setReceivingBuffer(buf);
          // The length is taken from the new array because a rewrite can change the byte count.
          // For example, replacing "a" with "abc" adds two bytes.
          request.setReceivingBufferLength(buf.length);
        }
      }
    }
  }
  
  private void applyRuleList(ProxyEvent request, final Fields fields, RewriteAction[] actions) {
    // Actions run in sequence on the same Fields object, so each one sees the edits made by the
    // actions before it.
    for (final RewriteAction action : actions) {
      if (debugging)
        log(request, "Testing: " + action);
      action.applyToHeaders(request, fields, "header");
    }
  }
}
