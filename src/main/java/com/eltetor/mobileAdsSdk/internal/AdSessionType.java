/*
 * Lists three ad session kinds; toString returns each constant's lowercase value rather than its
 * name.
 */
package com.eltetor.mobileAdsSdk.internal;

public enum AdSessionType {
   NATIVE("native"),
   JAVASCRIPT("javascript"),
   NONE("none");

   public final String value;

   private AdSessionType(String value) {
      this.value = value;
   }

   public final String toString() {
      return this.value;
   }
}
