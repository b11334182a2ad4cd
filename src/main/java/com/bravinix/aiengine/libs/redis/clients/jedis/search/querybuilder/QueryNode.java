/*
 * Renders a group of query nodes: add collects children in order, and toString renders each with
 * DEFAULT, joins them with the subclass's separator and wraps the result according to the mode.
 */
package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

/**
 * A node holding child nodes, rendered joined by {@link #getJoinString()}.
 */
public abstract class QueryNode implements Node {

  /**
   * Keeps insertion order and duplicates; the order here is the rendering order.
   */
  private final List<Node> children = new ArrayList<>();

  /**
   * The separator placed between the children's renderings.
   */
  protected abstract String getJoinString();

  public QueryNode add(Node... nodes) {
    Collections.addAll(children, nodes);
    return this;
  }

  /**
   * DEFAULT wraps only when there is more than one child.
   */
  protected boolean shouldParenthesize(Parenthesize mode) {
    if (mode == Parenthesize.ALWAYS) {
      return true;
    }
    if (mode == Parenthesize.NEVER) {
      return false;
    }
    return children.size() > 1;
  }

  @Override
  public String toString(Parenthesize mode) {
    StringJoiner joiner = new StringJoiner(getJoinString());
    for (Node child : children) {
      // Children always get DEFAULT, so NEVER only drops the outer parentheses, never a nested
      // group's.
      joiner.add(child.toString(Parenthesize.DEFAULT));
    }
    return shouldParenthesize(mode) ? "(" + joiner + ")" : joiner.toString();
  }

  @Override
  public String toString() {
    return toString(Parenthesize.DEFAULT);
  }
}
