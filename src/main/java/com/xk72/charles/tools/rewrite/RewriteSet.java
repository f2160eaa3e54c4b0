package com.xk72.charles.tools.rewrite;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of rules for the locations it applies to: URL patterns with * wildcards, all URLs
 * when there are none.
 */
public class RewriteSet implements Cloneable {
  private String name = "Untitled Set";
  private boolean active = true;
  private List<String> locations = new ArrayList<String>();
  private List<RewriteRule> rules = new ArrayList<RewriteRule>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public List<String> getLocations() {
    return locations;
  }

  public void setLocations(List<String> locations) {
    this.locations = locations;
  }

  public List<RewriteRule> getRules() {
    return rules;
  }

  public void setRules(List<RewriteRule> rules) {
    this.rules = rules;
  }

  /**
   * A copy whose locations and rules can be edited without touching this set.
   */
  public RewriteSet clone() {
    try {
      RewriteSet copy = (RewriteSet) super.clone();
      copy.locations = new ArrayList<String>(locations);
      copy.rules = new ArrayList<RewriteRule>();
      for (RewriteRule rule : rules)
        copy.rules.add(rule.clone());
      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new AssertionError(ex);
    }
  }
}
