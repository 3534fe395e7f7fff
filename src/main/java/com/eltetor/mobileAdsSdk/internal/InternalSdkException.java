/*
 * Unchecked exception that carries a message and can wrap a LinkageError as its cause.
 */
package com.eltetor.mobileAdsSdk.internal;

public final class InternalSdkException extends RuntimeException {
   public InternalSdkException(String message) {
      super(message);
   }

   public InternalSdkException(String message, LinkageError cause) {
      super(message, cause);
   }
}
