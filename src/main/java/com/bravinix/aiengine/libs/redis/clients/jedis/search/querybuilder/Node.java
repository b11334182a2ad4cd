package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

public interface Node {

  enum Parenthesize {

    /**
     * Always wrap with parentheses.
     */
    ALWAYS,

    /**
     * Never wrap with parentheses.
     */
    NEVER,

    DEFAULT
  }

  /**
   * Renders the node; the mode decides whether the output is wrapped in parentheses.
   */
  String toString(Parenthesize mode);

  @Override
  String toString();
}
