/*
 * Preference subclass with no behaviour of its own. Each constructor passes straight to
 * Preference, so it can be built in code or inflated from XML, with or without a default style.
 */
package velronia.literal.translation.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class SimplePreference extends Preference {
	public SimplePreference(Context context) {
		super(context);
	}

	public SimplePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
