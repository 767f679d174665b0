// Plain stand-in for the Google Mobile Ads SDK class AdListener (the code calls it b3.c_2).
// Every callback is empty; the code overrides the ones it needs.
package b3;

public abstract class c_2 {

    // onAdClicked
    public void Z() {
    }

    // onAdClosed
    public void e() {
    }

    // onAdFailedToLoad
    public void g(l_2 error) {
    }

    // onAdImpression
    public void i() {
    }

    // onAdOpened
    public void n() {
    }
}
