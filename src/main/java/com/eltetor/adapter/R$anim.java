/*
 * Empty holder class; the private constructor blocks instantiation and it declares no members.
 */
package com.eltetor.adapter;

public final class R$anim {
    private R$anim() {
    }
}
