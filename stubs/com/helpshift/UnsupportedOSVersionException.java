/* Stand-in for the Helpshift SDK's install error (the Helpshift SDK X is not served here). */
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
