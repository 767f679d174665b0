// Plain stand-in for the Google Mobile Ads SDK class VideoOptions and its Builder (the code calls
// them b3.w_2 and b3.w_2.a_2).
package b3;

public class w_2 {

    public static class a_2 {

        // setStartMuted
        public a_2 b(boolean muted) {
            return this;
        }

        // build
        public w_2 a() {
            return new w_2();
        }
    }
}
