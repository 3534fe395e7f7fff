/*
 * Declares no identifiers, and the private constructor prevents any instance.
 */
package com.fenrivel.external.ads;

public final class R$plurals {
  private R$plurals() {
  }
}
