/*
 * Sets up a screen that pages through entries with a ViewPager and an underline indicator,
 * shuffles the shared counts array first, and wires the quit button.
 */
package com.braretia.stopwatch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.viewpagerindicator.UnderlinePageIndicator;

public class MoreAppsActivity extends PromoActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.moreapps);
        // Shuffles in place before the adapter is built, and the change persists because counts is
        // a static array shared with other PromoActivity instances.
        shuffle(counts);

        pager = (ViewPager) findViewById(R.id.appPager);
        pagerAdapter = new AppPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        indicator = (UnderlinePageIndicator) findViewById(R.id.appIndicator);
        indicator.setViewPager(pager);
        indicator.setFades(false);

        ((ImageButton)findViewById(R.id.quit)).setOnClickListener(new QuitClickListener(this));

    }

}
