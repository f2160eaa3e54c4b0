/*
 * Holds the result of testing a rule: whether it matched and, when built from a regex Matcher,
 * that matcher. MATCH and NO_MATCH are shared instances without a matcher, so getMatcher returns
 * null for them.
 */
package com.xk72.charles.tools.rewrite;

import java.util.regex.Matcher;

final class RuleMatch {
  public static RuleMatch MATCH = new RuleMatch(true, null);
  public static RuleMatch NO_MATCH = new RuleMatch(false, null);
  
  private final boolean matched;
  private final Matcher matcher;
  
  public RuleMatch(Matcher matcher) {
    this(true, matcher);
  }
  
  private RuleMatch(boolean matched, Matcher matcher) {
    this.matched = matched;
    this.matcher = matcher;
  }
  
  public final boolean isMatched() {
    return matched;
  }
  
  public final Matcher getMatcher() {
    return matcher;
  }
}
