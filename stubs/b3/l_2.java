// Plain stand-in for the Google Mobile Ads SDK class LoadAdError (the code calls it b3.l_2).
package b3;

public class l_2 extends a_2 {

    public l_2(String message) {
        super(message);
    }
}
