/*
 * Declares no identifiers; the private constructor prevents any instance.
 */
package com.fenrivel.external.ads;

public final class R$array {
  private R$array() {
  }
}
