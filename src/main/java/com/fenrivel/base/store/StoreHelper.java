/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.fenrivel.base.store;

public final class StoreHelper {
}
