/*
 * Declares no identifiers, and the private constructor prevents creating an instance.
 */
package com.fenrivel.external.ads;

public final class R$font {
  private R$font() {
  }
}
