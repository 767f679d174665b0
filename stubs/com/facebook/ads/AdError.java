// Plain stand-in for the Facebook Audience Network class AdError.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
