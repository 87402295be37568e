/*
 * Works as a pass-through screen: on creation it builds a plain-text send intent with a subject
 * and a block of desktop links, opens the system chooser for it, then finishes the host activity.
 */
package com.braretia.stopwatch;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SharePreferenceFragment extends PreferenceFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Open on desktop");
		
		Resources res = getResources();		
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Open on your desktop:\n\n"
		        + "Web Stopwatch: http://clocks.example/stopwatch/\n\n"
		        + "Web Timer: http://clocks.example/timer/\n\n"
				+ "Chrome app: https://chrome.google.com/webstore/detail/stopwatch-timer/EXTENSION_ID\n\n"
		        + "Stopwatch & Timer+:\n\n"
		        + "https://play.google.com/store/apps/details?id=com.example.stopwatch\n");
		
		startActivity(Intent.createChooser(sendIntent, res.getString(R.string.share)));
		// Finishing at once keeps this settings page from staying on screen, while the chooser
		// runs as its own activity.
		getActivity().finish();
	}

}
