// Plain stand-in for the Google Mobile Ads SDK class AdLoader and its Builder (the code calls them
// b3.e_2 and b3.e_2.a_2): every load answers "no fill" through the ad listener.
package b3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class e_2 {

    private final c_2 listener;

    private e_2(c_2 listener) {
        this.listener = listener;
    }

    // loadAd
    public void a(f_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.g(new l_2("No fill"));
                }
            }
        });
    }

    public static class a_2 {

        private c_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        // forNativeAd
        public a_2 c(NativeAd.OnNativeAdLoadedListener loadedListener) {
            return this;
        }

        // withAdListener
        public a_2 e(c_2 listener) {
            this.listener = listener;
            return this;
        }

        // withNativeAdOptions
        public a_2 g(q3.b_2 options) {
            return this;
        }

        // build
        public e_2 a() {
            return new e_2(listener);
        }
    }
}
