// Plain stand-in for the Facebook Audience Network class NativeAdBase (with its load config
// builder): every load answers "no fill" through the listener's onError
// (not after destroy).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Unlike the Audience Network SDK, nothing is fetched here: the config's listener only ever
     * gets onError, posted to the main thread, and never onAdLoaded.
     */
    public void loadAd(final NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && config.listener != null) {
                    config.listener.onError(NativeAdBase.this, new AdError("No fill"));
                }
            }
        });
    }

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public static class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {

        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
