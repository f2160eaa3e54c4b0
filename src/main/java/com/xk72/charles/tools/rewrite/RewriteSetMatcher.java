/*
 * Compiles a set's locations into two case-insensitive pattern lists, one tested against host:port
 * and one against the full request URL. It also sorts the set's rules into five action arrays by
 * rule type and by request or response. Locations and rules are read only in the constructor, so
 * adding or removing them later does not change an existing matcher. A set with no locations
 * matches every address and URL.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.proxy.ProxyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * An active set at work: where it applies, and its rules as actions by where they act.
 */
final class RewriteSetMatcher {
  private final Pattern[] addresses;
  private final Pattern[] urls;
  private final RewriteAction[] urlActions;
  private final RewriteAction[] requestHeaderActions;
  private final RewriteAction[] responseHeaderActions;
  private final RewriteAction[] requestBodyActions;
  private final RewriteAction[] responseBodyActions;

  /**
   * A location is [scheme://]host[:port][/path], each part with * wildcards; without a port it
   * matches any port, without a path any path.
   */
  RewriteSetMatcher(RewriteFilter filter, RewriteSet set) {
    List<String> locations = set.getLocations();
    addresses = new Pattern[locations.size()];
    urls = new Pattern[locations.size()];
    for (int i = 0; i < addresses.length; i++) {
      String location = locations.get(i).trim();
      String scheme = "*";
      int schemeEnd = location.indexOf("://");
      if (schemeEnd >= 0) {
        scheme = location.substring(0, schemeEnd);
        location = location.substring(schemeEnd + 3);
      }
      int slash = location.indexOf('/');
      String host = slash < 0 ? location : location.substring(0, slash);
      // A star in the host becomes [^/]*, so it cannot reach into the path. A host with no colon
      // gets an optional :digits group, so it matches any port.
      String hostRegex = wildcard(host, "[^/]*") + (host.contains(":") ? "" : "(:\\d+)?");
      String pathRegex = slash < 0 ? "([/?].*)?" : wildcard(location.substring(slash), ".*");
      addresses[i] = Pattern.compile(hostRegex, Pattern.CASE_INSENSITIVE);
      urls[i] = Pattern.compile(wildcard(scheme, "[^/]*") + "://" + hostRegex + pathRegex, Pattern.CASE_INSENSITIVE);
    }
    urlActions = actions(filter, set, rule -> rule.getType() == RewriteRule.URL);
    // Header arrays take the add, modify and remove types (0 to 2, all below URL). The URL array
    // ignores the flags, since a URL rule always reports request.
    requestHeaderActions = actions(filter, set, rule -> rule.getType() < RewriteRule.URL && rule.isRequest());
    responseHeaderActions = actions(filter, set, rule -> rule.getType() < RewriteRule.URL && rule.isResponse());
    requestBodyActions = actions(filter, set, rule -> rule.getType() == RewriteRule.BODY && rule.isRequest());
    responseBodyActions = actions(filter, set, rule -> rule.getType() == RewriteRule.BODY && rule.isResponse());
  }

  private static String wildcard(String pattern, String star) {
    StringBuilder regex = new StringBuilder();
    // The limit of -1 keeps trailing empty parts, so "a*" splits into "a" and "" and the star
    // between them survives. Each part is quoted, so dots match only dots: "*.example.com" becomes
    // an empty quote, then [^/]*, then a quoted ".example.com".
    for (String part : pattern.split("\\*", -1))
      regex.append(regex.length() > 0 ? star : "").append(Pattern.quote(part));
    return regex.toString();
  }

  private static RewriteAction[] actions(RewriteFilter filter, RewriteSet set, Predicate<RewriteRule> where) {
    List<RewriteAction> actions = new ArrayList<RewriteAction>();
    for (RewriteRule rule : set.getRules()) {
      if (where.test(rule))
        actions.add(new RewriteAction(filter, rule));
    }
    // The actions keep the order of the set's rules.
    return actions.toArray(new RewriteAction[actions.size()]);
  }

  private static boolean matches(Pattern[] patterns, String text) {
    for (Pattern pattern : patterns) {
      if (pattern.matcher(text).matches())
        return true;
    }
    // Reaching this line means no pattern matched the whole text. The result is then true only
    // when there are no patterns at all.
    return patterns.length == 0;
  }

  /**
   * Whether the request's host and port match a location's host part.
   */
  boolean matchesAddress(ProxyEvent request) {
    return matches(addresses, request.getHost() + ":" + request.getPort());
  }

  boolean matchesUrl(ProxyEvent request) {
    return matches(urls, request.getRequestURL());
  }

  RewriteAction[] urlActions() {
    return urlActions;
  }

  RewriteAction[] requestHeaderActions() {
    return requestHeaderActions;
  }

  RewriteAction[] responseHeaderActions() {
    return responseHeaderActions;
  }

  RewriteAction[] requestBodyActions() {
    return requestBodyActions;
  }

  RewriteAction[] responseBodyActions() {
    return responseBodyActions;
  }
}
