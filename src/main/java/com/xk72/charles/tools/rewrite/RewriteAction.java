/*
 * Applies one RewriteRule to a ProxyEvent's URL, headers or body. The constructor compiles the
 * name and value patterns once. match decides whether text qualifies and returns a RuleMatch that
 * keeps the regex matcher, and replace uses that matcher or a plain string replacement. Changes
 * are logged through the filter's logger only while it is debugging.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule at work. A header name matches whole and in any case; a value, URL or body matches
 * where the text is found. An empty replacement name keeps the name.
 */
final class RewriteAction {
  private final RewriteFilter filter;
  private final RewriteRule rule;
  private final Pattern namePattern;
  private final Pattern valuePattern;

  RewriteAction(RewriteFilter filter, RewriteRule rule) {
    this.filter = filter;
    this.rule = rule;
    // Name patterns ignore case, as plain name matching does, while value patterns are
    // case-sensitive.
    namePattern = compile(rule.getMatchName(), Pattern.CASE_INSENSITIVE);
    valuePattern = compile(rule.getMatchValue(), 0);
  }

  private Pattern compile(String match, int flags) {
    // Null when the rule is not a regex or the match text is empty, which sends match to its
    // plain-text or always-matched branches.
    return rule.isRegex() && !match.isEmpty() ? Pattern.compile(match, flags) : null;
  }

  private static RuleMatch match(String match, Pattern pattern, String text, boolean whole) {
    if (match.isEmpty())
      return RuleMatch.MATCH;
    if (pattern != null) {
      Matcher matcher = pattern.matcher(text);
      // A whole match uses matches() on the full text, otherwise find(); the matcher is kept so
      // replace can call replaceAll, which rescans the text from the start.
      return (whole ? matcher.matches() : matcher.find()) ? new RuleMatch(matcher) : RuleMatch.NO_MATCH;
    }
    // Plain names compare whole and ignore case, so "accept" matches "Accept"; plain values are
    // found case-sensitively, so "gzip" matches "gzip, deflate".
    return (whole ? text.equalsIgnoreCase(match) : text.contains(match)) ? RuleMatch.MATCH : RuleMatch.NO_MATCH;
  }

  /**
   * The text with what matched replaced, $1-style groups expanded; all of it where the match is
   * empty.
   */
  private static String replace(RuleMatch match, String matched, String text, String replacement) {
    if (match.getMatcher() != null)
      return match.getMatcher().replaceAll(replacement);
    return matched.isEmpty() ? replacement : text.replace(matched, replacement);
  }

  private RuleMatch matchValue(String text) {
    return match(rule.getMatchValue(), valuePattern, text, false);
  }

  private String replaceValue(RuleMatch match, String text) {
    return replace(match, rule.getMatchValue(), text, rule.getNewValue());
  }

  private void log(ProxyEvent request, String what, String before, String after) {
    // Nothing is logged when the text did not change.
    if (filter.debugging && !before.equals(after))
      RewriteFilter.logger.info(request + "\t" + what + "\t" + before + " => " + after);
  }

  void applyToRequestUrl(ProxyEvent request) {
    String url = request.getRequestURL();
    RuleMatch match = matchValue(url);
    if (match.isMatched()) {
      request.setRequestURL(replaceValue(match, url));
      log(request, "URL", url, request.getRequestURL());
    }
  }

  void applyToHeaders(ProxyEvent request, Fields fields, String what) {
    if (rule.getType() == RewriteRule.ADD_HEADER) {
      // An added header needs no match and is appended even if a field of that name exists.
      fields.addField(rule.getNewName(), rule.getNewValue());
      log(request, what, "", rule.getNewName() + ": " + rule.getNewValue());
      return;
    }
    // Walks from the end so removeField(i) shifts only fields already visited.
    for (int i = fields.size() - 1; i >= 0; i--) {
      String name = fields.getFieldName(i);
      String value = fields.getFieldValue(i);
      RuleMatch nameMatch = match(rule.getMatchName(), namePattern, name, true);
      // The value is tested only for fields whose name matched.
      RuleMatch valueMatch = nameMatch.isMatched() ? matchValue(value) : RuleMatch.NO_MATCH;
      if (!valueMatch.isMatched())
        continue;
      if (rule.getType() == RewriteRule.REMOVE_HEADER) {
        fields.removeField(i);
        log(request, what, name + ": " + value, "");
      } else {
        // An empty new name keeps the field's name; otherwise the matched part of the name is
        // replaced.
        String newName = rule.getNewName().isEmpty() ? name : replace(nameMatch, rule.getMatchName(), name, rule.getNewName());
        // The value is kept only when both the new value and the match value are empty.
        String newValue = rule.getNewValue().isEmpty() && rule.getMatchValue().isEmpty() ? value : replaceValue(valueMatch, value);
        fields.setField(i, newName, newValue);
        log(request, what, name + ": " + value, newName + ": " + newValue);
      }
    }
  }

  String applyToBody(ProxyEvent request, String body) {
    RuleMatch match = matchValue(body);
    // Unmatched bodies are returned as given.
    return match.isMatched() ? replaceValue(match, body) : body;
  }

  public String toString() {
    return rule.toString();
  }
}
