/*
 * Builds a screen of buttons, each given a listener object created with this activity, plus a text
 * view whose contents are made tappable links. The action bar shows an up arrow, and tapping it
 * finishes the activity. The options menu is inflated only when a.f.c() returns true; its offers
 * item opens a marketplace search.
 */
package com.braretia.stopwatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class UpgradeActivity extends SherlockActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.upgrade);
		Button pehone = (Button) findViewById(R.id.phoneUsage);
		// Each listener receives this activity as its only constructor argument.
		pehone.setOnClickListener(new y (this));
		Button earth = (Button) findViewById(R.id.earthquake);
		earth.setOnClickListener(new z (this));
		Button audio = (Button) findViewById(R.id.audioGuru);
		audio.setOnClickListener(new aa (this));
		Button stopwatch = (Button) findViewById(R.id.stopWatchPro);
		stopwatch.setOnClickListener(new ab (this));
		Button worldTime = (Button) findViewById(R.id.worldTime);
		worldTime.setOnClickListener(new ac (this));
		Button satellite = (Button) findViewById(R.id.satellite);
		satellite.setOnClickListener(new ad (this));
		Button sportsTracker = (Button) findViewById(R.id.sportsTracker);
		sportsTracker.setOnClickListener(new ae (this));

		TextView link = (TextView) findViewById(R.id.webLink);
		// Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
		// text clickable.
		Linkify.addLinks(link, Linkify.ALL);

		Button follow = (Button) findViewById(R.id.follow);
		follow.setOnClickListener(new af (this));

		Button more = (Button)findViewById(R.id.getMoreApps);
		more.setOnClickListener(new ag (this));
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean supRetVal = false;
        // Returning false when the check fails means no options menu is shown at all.
        if(com.braretia.stopwatch.a.f.c()) {
            getSupportMenuInflater().inflate(R.menu.upgrade_menu, menu);
            supRetVal = true;
        }
        return supRetVal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean supRetVal = true;
        switch (item.getItemId()) {
            // This id comes from the up arrow enabled in onCreate.
            case android.R.id.home:
                finish();
                break;
            case R.id.offers:
                try {
                    // If starting the intent throws, for example because no app handles the
                    // market: scheme, the exception is discarded and the screen stays open.
                    Intent iPub = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:\"Sample Developer\""));
                    startActivity(iPub);
                } catch(Exception ex) {

                }
                break;
            default:
                // Only ids not handled above fall through to the superclass, whose result is
                // returned.
                supRetVal = super.onOptionsItemSelected(item);
        }
        return supRetVal;
    }
}
