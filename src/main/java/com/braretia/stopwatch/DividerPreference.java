/*
 * Preference row drawn with the preference_divider layout that cannot be selected. Both
 * constructors apply the same two settings, so a change to one must also go into the other.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class DividerPreference extends Preference {

	public DividerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
        setLayoutResource(R.layout.preference_divider);
        setSelectable(false);
	}

	public DividerPreference(Context context) {
		super(context);
        setLayoutResource(R.layout.preference_divider);
        setSelectable(false);
	}

}
