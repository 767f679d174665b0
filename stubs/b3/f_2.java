// Plain stand-in for the Google Mobile Ads SDK class AdRequest and its Builder (the code calls
// them b3.f_2 and b3.f_2.a_2).
package b3;

public class f_2 {

    public static class a_2 {

        // setHttpTimeoutMillis
        public a_2 d(int millis) {
            return this;
        }

        // build
        public f_2 c() {
            return new f_2();
        }
    }
}
