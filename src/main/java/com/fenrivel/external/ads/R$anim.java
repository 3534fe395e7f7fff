/*
 * Holds int identifiers for two named animation resources, one apart.
 */
package com.fenrivel.external.ads;

public final class R$anim {

  public static final int mbridge_reward_activity_open = 2130772001;

  public static final int mbridge_reward_activity_stay = 2130772002;

  private R$anim() {
  }
}
