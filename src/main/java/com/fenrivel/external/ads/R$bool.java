/*
 * Declares no identifiers; only a private constructor, so nothing instantiates it.
 */
package com.fenrivel.external.ads;

public final class R$bool {
  private R$bool() {
  }
}
