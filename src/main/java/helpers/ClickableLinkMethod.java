package helpers;

import android.text.method.LinkMovementMethod;

/** The movement method that makes the links in a verse commentary open on a tap. */
public class ClickableLinkMethod extends LinkMovementMethod {

    private static ClickableLinkMethod instance;

    public static ClickableLinkMethod getInstance() {
        if (instance == null) instance = new ClickableLinkMethod();
        return instance;
    }
}
