/*
 * Lists three creative kinds; toString returns each constant's lowercase value rather than its
 * name.
 */
package com.eltetor.mobileAdsSdk.internal;

public enum CreativeType {
   HTML("html"),
   NATIVE("native"),
   JAVASCRIPT("javascript");

   public final String value;

   private CreativeType(String value) {
      this.value = value;
   }

   public final String toString() {
      return this.value;
   }
}
