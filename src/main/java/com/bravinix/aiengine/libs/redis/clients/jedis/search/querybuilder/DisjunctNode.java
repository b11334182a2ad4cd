/*
 * Negates an intersection by prefixing '-', so two children render as -(@a:x @b:y).
 */
package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

/**
 * A node whose children must not match: rendered like an intersection, with the leading '-' that
 * the query syntax reads as exclusion.
 */
public class DisjunctNode extends IntersectNode {

  @Override
  public String toString(Parenthesize mode) {
    return "-" + super.toString(mode);
  }
}
