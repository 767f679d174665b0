// Plain stand-in for the Google Mobile Ads SDK class AppOpenAd and its load callback (the code
// calls them d3.a_2 and d3.a_2.a_3): every load answers "no fill" through the callback.
package d3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b3.f_2;
import b3.k_2;
import b3.l_2;

public abstract class a_2 {

    // load
    public static void b(Context context, String adUnitId, f_2 request, int orientation, final a_3 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new l_2("No fill"));
            }
        });
    }

    // setFullScreenContentCallback
    public abstract void c(k_2 callback);

    // show
    public abstract void d(Activity activity);

    // AppOpenAdLoadCallback
    public abstract static class a_3 {

        // onAdFailedToLoad
        public abstract void a(l_2 error);

        // onAdLoaded
        public abstract void b(a_2 ad);
    }
}
