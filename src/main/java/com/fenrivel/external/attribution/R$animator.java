/*
 * Memberless final class whose private constructor blocks creating any instance.
 */
package com.fenrivel.external.attribution;

public final class R$animator {

    private R$animator() {
    }
}
