/*
 * Declares no identifiers, and its private constructor blocks instantiation.
 */
package com.fenrivel.external.ads;

public final class R$interpolator {
  private R$interpolator() {
  }
}
