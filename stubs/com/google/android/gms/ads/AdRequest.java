// Plain stand-in for the Google Mobile Ads SDK class AdRequest and its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
