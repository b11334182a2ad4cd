package com.bravinix.aiengine.libs.redis.clients.jedis.search.querybuilder;

/**
 * Terminal node value
 */
public abstract class Value {
  /**
   * Checks whether the values held by this value can be joined together for stringification e.g.
   * with separators such as {@code |} (union) or {@code &} (intersect) or even spaces (e.g. in a
   * tag node);
   *
   * @return true if can be combined, false otherwise
   */
  public boolean isCombinable() {
    // Defaults to false, so a value is rendered on its own unless a subclass overrides this to
    // allow joining with separators.
    return false;
  }

  /**
   * Get the string representation of the value
   *
   * @return the string representation
   */
  @Override
  public abstract String toString();
}
