// Plain stand-in for the Google Mobile Ads SDK class AdSize (the code calls it b3.g_2).
package b3;

public class g_2 {

    public g_2(int width, int height) {
    }
}
