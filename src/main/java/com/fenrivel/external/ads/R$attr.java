/*
 * Holds six attribute identifiers, consecutive from 2130969324 to 2130969329 in declaration order.
 */
package com.fenrivel.external.ads;

public final class R$attr {

  public static final int mbridge_click = 2130969324;

  public static final int mbridge_data = 2130969325;

  public static final int mbridge_effect = 2130969326;

  public static final int mbridge_effect_strategy = 2130969327;

  public static final int mbridge_report = 2130969328;

  public static final int mbridge_strategy = 2130969329;

  private R$attr() {
  }
}
