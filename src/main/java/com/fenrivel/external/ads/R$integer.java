/*
 * Declares no identifiers; the private constructor leaves nothing to instantiate.
 */
package com.fenrivel.external.ads;

public final class R$integer {
  private R$integer() {
  }
}
