// Plain stand-in for the Google Mobile Ads SDK class NativeAdOptions and its Builder (the code
// calls them q3.b_2 and q3.b_2.a_2).
package q3;

import b3.w_2;

public class b_2 {

    public static class a_2 {

        // setVideoOptions
        public a_2 h(w_2 options) {
            return this;
        }

        // build
        public b_2 a() {
            return new b_2();
        }
    }
}
