/*
 * Returns a pipe as the join string inherited from DisjunctNode.
 */
package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

public class DisjunctUnionNode extends DisjunctNode {

  @Override
  protected String getJoinString() {
    return "|";
  }

}
