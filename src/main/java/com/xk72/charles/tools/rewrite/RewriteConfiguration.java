/*
 * Holds the rewrite tool's settings: the list of rewrite sets, which setSets stores as given and
 * getSets hands back as the same list, and a debugging flag.
 */
package com.xk72.charles.tools.rewrite;

import com.xk72.charles.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class RewriteConfiguration extends Configuration {
  private List<RewriteSet> sets = new ArrayList<RewriteSet>();
  private boolean debugging;

  public List<RewriteSet> getSets() {
    return sets;
  }

  public void setSets(List<RewriteSet> sets) {
    this.sets = sets;
  }

  public boolean isDebugging() {
    return debugging;
  }

  public void setDebugging(boolean debugging) {
    this.debugging = debugging;
  }
}
