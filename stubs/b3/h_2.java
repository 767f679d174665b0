// Plain stand-in for the Google Mobile Ads SDK class AdView (the code calls it b3.h_2): an empty
// FrameLayout whose every load answers "no fill" through the ad listener.
package b3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {

    private c_2 listener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    // loadAd: the answer comes on the main thread, after the caller has set its listener.
    public void b(f_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.g(new l_2("No fill"));
                }
            }
        });
    }

    // destroy
    public void a() {
        listener = null;
    }

    // pause
    public void c() {
    }

    // resume
    public void d() {
    }
}
