package com.xk72.charles.tools.rewrite;

/**
 * One rule of a rewrite set. Header rules match a header name and/or value, URL and body rules
 * match text; an empty match matches all. With regex on, a match is a regular expression and
 * $1-style groups work in the replacement.
 */
public class RewriteRule implements Cloneable {
  public static final int ADD_HEADER = 0;
  public static final int MODIFY_HEADER = 1;
  public static final int REMOVE_HEADER = 2;
  public static final int URL = 3;
  public static final int BODY = 4;
  static final String[] TYPE_NAMES = { "Add Header", "Modify Header", "Remove Header", "URL", "Body" };

  private int type = ADD_HEADER;
  private boolean request = true;
  private boolean response;
  private String matchName = "";
  private String matchValue = "";
  private boolean regex;
  private String newName = "";
  private String newValue = "";

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Whether the rule acts on requests; URL rules always do.
   */
  public boolean isRequest() {
    return request || type == URL;
  }

  public void setRequest(boolean request) {
    this.request = request;
  }

  /**
   * Whether the rule acts on responses; URL rules never do.
   */
  public boolean isResponse() {
    return response && type != URL;
  }

  public void setResponse(boolean response) {
    this.response = response;
  }

  public String getMatchName() {
    return matchName;
  }

  public void setMatchName(String matchName) {
    this.matchName = matchName;
  }

  public String getMatchValue() {
    return matchValue;
  }

  public void setMatchValue(String matchValue) {
    this.matchValue = matchValue;
  }

  public boolean isRegex() {
    return regex;
  }

  public void setRegex(boolean regex) {
    this.regex = regex;
  }

  public String getNewName() {
    return newName;
  }

  public void setNewName(String newName) {
    this.newName = newName;
  }

  public String getNewValue() {
    return newValue;
  }

  public void setNewValue(String newValue) {
    this.newValue = newValue;
  }

  String describeMatch() {
    return describe(matchName, matchValue) + (regex ? " (regex)" : "");
  }

  String describeReplace() {
    return type == REMOVE_HEADER ? "" : describe(newName, newValue);
  }

  private static String describe(String name, String value) {
    return name.isEmpty() ? value : value.isEmpty() ? name : name + ": " + value;
  }

  public String toString() {
    return TYPE_NAMES[type] + (isRequest() ? " request" : "") + (isResponse() ? " response" : "") + " [" + describeMatch() + "] -> [" + describeReplace() + "]";
  }

  public RewriteRule clone() {
    try {
      return (RewriteRule) super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new AssertionError(ex);
    }
  }
}
