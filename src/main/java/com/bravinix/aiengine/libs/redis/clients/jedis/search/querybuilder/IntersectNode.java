/*
 * Returns a single space as the join string inherited from QueryNode.
 */
package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

public class IntersectNode extends QueryNode {

  @Override
  protected String getJoinString() {
    return " ";
  }
}
