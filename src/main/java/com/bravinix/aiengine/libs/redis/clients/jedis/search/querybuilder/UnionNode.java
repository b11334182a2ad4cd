package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

/**
 * A node which represents all its children to be a pipe-joined union.
 */
public class UnionNode extends QueryNode {

  @Override
  protected String getJoinString() {
    // The pipe is the union operator, so children match as alternatives.
    return "|";
  }

}
