/*
 * Declares no identifiers; its private constructor keeps anything from instantiating it.
 */
package com.fenrivel.external.ads;

public final class R$raw {
  private R$raw() {
  }
}
