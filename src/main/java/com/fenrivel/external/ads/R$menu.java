/*
 * Declares no identifiers; only a private constructor, so no instances exist.
 */
package com.fenrivel.external.ads;

public final class R$menu {
  private R$menu() {
  }
}
