// Plain stand-in for the Google Mobile Ads SDK class FullScreenContentCallback (the code calls it
// b3.k_2).
package b3;

public abstract class k_2 {

    // onAdDismissedFullScreenContent
    public void b() {
    }

    // onAdFailedToShowFullScreenContent
    public void c(a_2 error) {
    }

    // onAdShowedFullScreenContent
    public void e() {
    }
}
