// Plain stand-in for the Google Mobile Ads SDK class AdError (the code calls it b3.a_2).
package b3;

public class a_2 {

    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    // getMessage
    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
