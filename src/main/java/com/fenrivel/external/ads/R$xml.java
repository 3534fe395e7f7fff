/*
 * Declares no identifiers; its private constructor keeps it from being instantiated.
 */
package com.fenrivel.external.ads;

public final class R$xml {
  private R$xml() {
  }
}
