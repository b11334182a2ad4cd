/*
 * Checks QueryNode rendering with two fixed leaf nodes written as lambdas: joining, the three
 * parenthesize modes, nesting and the '-' prefix of the negated node types.
 */
package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder.Node.Parenthesize;

import org.junit.jupiter.api.Test;

class QueryNodeTest {
  private final Node a = mode -> "@a:x";
  private final Node b = mode -> "@b:y";

  @Test
  void childrenAreJoinedAndParenthesizedByMode() {
    QueryNode union = new UnionNode().add(a, b);
    assertEquals("(@a:x|@b:y)", union.toString());
    assertEquals("@a:x|@b:y", union.toString(Parenthesize.NEVER));
    assertEquals("@a:x", new UnionNode().add(a).toString());
    assertEquals("(@a:x)", new UnionNode().add(a).toString(Parenthesize.ALWAYS));
    // The nested union is rendered with DEFAULT, so its two children keep their parentheses inside
    // the outer group.
    assertEquals("(@a:x (@a:x|@b:y))", new IntersectNode().add(a, union).toString());
  }

  @Test
  void disjunctNodesAreNegated() {
    assertEquals("-(@a:x|@b:y)", new DisjunctUnionNode().add(a, b).toString());
    assertEquals("-(@a:x @b:y)", new DisjunctNode().add(a, b).toString());
    // One child under DEFAULT takes no parentheses, so only the '-' is added.
    assertEquals("-@a:x", new DisjunctUnionNode().add(a).toString());
  }
}
